/*
 * Adapts a tiered sword to the IMeleeWeapon and IAnimationItem contracts. The constructor passes
 * its arguments straight to SwordItem, and every behaviour call is forwarded to the single shared
 * MeleeDelegate.INSTANCE, so all instances of this item act alike. The melee id is worked out from
 * the stack on each call rather than stored.
 */
package com.ixrefen.compat;

import com.tacz.guns.api.item.IAnimationItem;

import java.util.List;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;
import me.xjqsh.lrtactical.api.melee.MeleeAction;
import me.xjqsh.lrtactical.item.melee.CombatData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.phys.Vec3;

/**
 * Sword item whose melee id comes from {@link MeleeStyles} and whose timing, targeting and
 * attacks are handled by {@link MeleeDelegate}.
 */
public final class AnimatedVanillaSwordItem extends SwordItem implements IMeleeWeapon, IAnimationItem {

    public AnimatedVanillaSwordItem(Tier tier, int attackDamage, float attackSpeed,
            Item.Properties properties) {
        super(tier, attackDamage, attackSpeed, properties);
    }

    @Override public ResourceLocation getId(ItemStack stack) { return MeleeStyles.id(stack); }

    /**
     * Returns the same value as getId, so the displayed style always matches the style in use.
     */
    public ResourceLocation getDisplayId(ItemStack stack) { return MeleeStyles.id(stack); }
    /**
     * Writes are ignored: the next getId still returns whatever MeleeStyles.id computes for the
     * stack.
     */
    @Override public void setId(ItemStack stack, ResourceLocation id) {}
    /**
     * Compares only the two stacks' items by identity and ignores counts and tag data, so any two
     * stacks of the same item count as the same weapon.
     */
    public boolean isSame(ItemStack stack, ItemStack other) {
        return stack.m_41720_() == other.m_41720_();
    }
    public int getDrawTime(ItemStack stack) {
        return MeleeDelegate.INSTANCE.getDrawTime(stack);
    }
    public int getPutAwayTime(ItemStack stack) {
        return MeleeDelegate.INSTANCE.getPutAwayTime(stack);
    }
    /**
     * The delegate receives the combo index unchanged, so per-combo timing lives entirely in
     * MeleeDelegate.
     */
    @Override public int getAttackCoolDown(ItemStack stack, MeleeAction action, int combo) {
        return MeleeDelegate.INSTANCE.getAttackCoolDown(stack, action, combo);
    }
    @Override public int getAttackDelay(Player player, ItemStack stack, MeleeAction action, int combo) {
        return MeleeDelegate.INSTANCE.getAttackDelay(player, stack, action, combo);
    }
    public CombatData.MeleeMovement getAttackMovement(Player player, ItemStack stack, MeleeAction action) {
        return MeleeDelegate.INSTANCE.getAttackMovement(player, stack, action);
    }
    /**
     * start and end are passed through untouched, so the delegate alone decides how the swept
     * segment becomes targets.
     */
    public List<Entity> collectTargets(Player player, ItemStack stack, MeleeAction action,
                                       Vec3 start, Vec3 end) {
        return MeleeDelegate.INSTANCE.collectTargets(player, stack, action, start, end);
    }
    public void attack(Player player, ItemStack stack, MeleeAction action, List<Entity> targets,
                       int combo) {
        MeleeDelegate.INSTANCE.attack(player, stack, action, targets, combo);
    }
}
