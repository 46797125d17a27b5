/*
 * Redirects the getAttackCoolDown and getAttackDelay calls in CombatProperties.preAttack so both
 * results pass through EffectMath.meleeCooldown with the owning player's
 * StatsEffects.attackSpeedFactor. The weapon's own value is computed first, with the original
 * arguments, and only then scaled. A faster or slower player therefore changes the weapon's timing
 * in proportion rather than replacing it.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.StatsEffects;
import com.ixrefen.compat.progression.effects.EffectMath;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;
import me.xjqsh.lrtactical.api.melee.MeleeAction;
import me.xjqsh.lrtactical.capability.CombatProperties;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = CombatProperties.class, remap = false)
public abstract class MeleeSpeedEffectsMixin {

    /**
     * The player this CombatProperties belongs to. Its factor scales both the cooldown and the
     * delay.
     */
    @Shadow
    @Final
    private Player entity;

    @Redirect(method = "preAttack(Lme/xjqsh/lrtactical/api/melee/MeleeAction;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;)Z", at = @At(value = "INVOKE", target = "Lme/xjqsh/lrtactical/api/item/IMeleeWeapon;getAttackCoolDown(Lnet/minecraft/world/item/ItemStack;Lme/xjqsh/lrtactical/api/melee/MeleeAction;I)I"), require = 1)
    private int afterfall$cooldown(IMeleeWeapon weapon, ItemStack stack, MeleeAction action, int original) {
        // The weapon call is still made, so any per-weapon or per-action value it returns is what
        // gets scaled.
        return EffectMath.meleeCooldown(weapon.getAttackCoolDown(stack, action, original), StatsEffects.attackSpeedFactor(this.entity));
    }

    /**
     * The factor comes from the entity field, not from the player argument that getAttackDelay
     * receives. Both redirects therefore read the same player.
     */
    @Redirect(method = "preAttack(Lme/xjqsh/lrtactical/api/melee/MeleeAction;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;)Z", at = @At(value = "INVOKE", target = "Lme/xjqsh/lrtactical/api/item/IMeleeWeapon;getAttackDelay(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;Lme/xjqsh/lrtactical/api/melee/MeleeAction;I)I"), require = 1)
    private int afterfall$delay(IMeleeWeapon weapon, Player player, ItemStack stack, MeleeAction action, int original) {
        // The hit delay is scaled by the same factor as the cooldown.
        return EffectMath.meleeCooldown(weapon.getAttackDelay(player, stack, action, original), StatsEffects.attackSpeedFactor(this.entity));
    }
}
