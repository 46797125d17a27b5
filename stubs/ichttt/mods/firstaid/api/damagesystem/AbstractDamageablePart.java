// Stand-in for First Aid's AbstractDamageablePart: one body part's health and active healer.
package ichttt.mods.firstaid.api.damagesystem;

import ichttt.mods.firstaid.api.enums.EnumPlayerPart;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractDamageablePart {
    public final EnumPlayerPart part;
    public final boolean canCauseDeath;
    public float currentHealth;
    public AbstractPartHealer activeHealer;

    protected AbstractDamageablePart(EnumPlayerPart part, boolean canCauseDeath) {
        this.part = part;
        this.canCauseDeath = canCauseDeath;
    }

    public abstract int getMaxHealth();

    public abstract void setMaxHealth(int maxHealth);

    /** Heals up to the part's maximum and returns the amount that did not fit. */
    public abstract float heal(float amount, Player player, boolean applyDebuff);
}
