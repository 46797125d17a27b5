// Stand-in for First Aid's AbstractPlayerDamageModel: the player's body parts, with resync and scaling.
package ichttt.mods.firstaid.api.damagesystem;

import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AbstractPlayerDamageModel implements Iterable<AbstractDamageablePart> {
    private final List<AbstractDamageablePart> parts;
    private final int[] baseMaxHealth;
    private boolean resyncScheduled;

    public AbstractPlayerDamageModel(List<AbstractDamageablePart> parts) {
        this.parts = new ArrayList<>(parts);
        this.baseMaxHealth = new int[this.parts.size()];
        for (int i = 0; i < baseMaxHealth.length; i++) baseMaxHealth[i] = this.parts.get(i).getMaxHealth();
    }

    @Override
    public Iterator<AbstractDamageablePart> iterator() { return parts.iterator(); }

    public void scheduleResync() { resyncScheduled = true; }

    /** Scales each part's maximum by the player's max health over the vanilla 20, clamping current health. */
    public void runScaleLogic(Player player) {
        float factor = player.m_21233_() / 20.0F;
        for (int i = 0; i < parts.size(); i++) {
            AbstractDamageablePart part = parts.get(i);
            part.setMaxHealth(Math.max(1, Math.round(baseMaxHealth[i] * factor)));
            part.currentHealth = Math.min(part.currentHealth, part.getMaxHealth());
        }
    }

    /** Dead when any part that can cause death has no health left. */
    public boolean isDead(Player player) {
        for (AbstractDamageablePart part : parts) if (part.canCauseDeath && part.currentHealth <= 0.0F) return true;
        return false;
    }
}
