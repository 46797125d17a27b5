/*
 * Intercepts the m_22118_ calls in LivingEntitySpeedModifier.updateSpeedModifier. For player
 * shooters, a negative modifier amount is replaced by EffectMath.penalty(amount,
 * StatsEffects.gunPenaltyFactor) before the modifier is added. Non-negative amounts and non-player
 * shooters pass through untouched.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.StatsEffects;
import com.ixrefen.compat.progression.effects.EffectMath;
import com.tacz.guns.entity.shooter.LivingEntitySpeedModifier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = LivingEntitySpeedModifier.class, remap = false)
public abstract class GunMovementEffectsMixin {

    /**
     * The target class's shooter, read to decide whether a player's stats apply.
     */
    @Shadow
    @Final
    private LivingEntity shooter;

    /**
     * require = 2 means at least two such calls must be redirected.
     */
    @Redirect(method = "updateSpeedModifier()V", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/ai/attributes/AttributeInstance;m_22118_(Lnet/minecraft/world/entity/ai/attributes/AttributeModifier;)V"), require = 2)
    private void afterfall$penalty(AttributeInstance instance, AttributeModifier modifier) {
        double amount = modifier.m_22218_();

        // Only slowdowns, where the amount is below zero, are adjusted.
        if (this.shooter instanceof Player player && amount < 0) {
            double factor = StatsEffects.gunPenaltyFactor(player);
            // A new modifier is built because the amount is set at construction. The other three
            // constructor values come from the original.
            modifier = new AttributeModifier(modifier.m_22209_(), modifier.m_22214_(), EffectMath.penalty(amount, factor), modifier.m_22217_());
        }

        instance.m_22118_(modifier);
    }
}
