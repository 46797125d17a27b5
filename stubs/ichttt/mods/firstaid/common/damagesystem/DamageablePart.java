// Stand-in for First Aid's DamageablePart: a body part with a settable maximum health.
package ichttt.mods.firstaid.common.damagesystem;

import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.enums.EnumPlayerPart;
import net.minecraft.world.entity.player.Player;

/**
 * Body part with a settable maximum; heal fills only the free room and returns the excess, so max
 * 4, health 3 and heal 2 returns 1.
 */
public class DamageablePart extends AbstractDamageablePart {
    private int maxHealth;

    public DamageablePart(int maxHealth, boolean canCauseDeath, EnumPlayerPart part) {
        super(part, canCauseDeath);
        this.maxHealth = maxHealth;
        this.currentHealth = maxHealth;
    }

    @Override
    public int getMaxHealth() { return maxHealth; }

    @Override
    public void setMaxHealth(int maxHealth) { this.maxHealth = maxHealth; }

    @Override
    public float heal(float amount, Player player, boolean applyDebuff) {
        float room = Math.max(0.0F, maxHealth - currentHealth);
        float healed = Math.min(room, Math.max(0.0F, amount));
        currentHealth += healed;
        return amount - healed;
    }
}
