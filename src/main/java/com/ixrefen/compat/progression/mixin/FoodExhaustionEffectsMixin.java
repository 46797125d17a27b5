/*
 * Rewrites the amount argument of Player.m_36399_ on entry, using EffectMath.scaleExhaustion with
 * the player's StatsEffects.foodCost, so the original body works with the scaled amount.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.StatsEffects;
import com.ixrefen.compat.progression.effects.EffectMath;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = Player.class, remap = false)
public abstract class FoodExhaustionEffectsMixin {

    /**
     * ordinal = 0 selects the first float parameter. The third argument to scaleExhaustion is
     * always false here.
     */
    @ModifyVariable(method = "m_36399_(F)V", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 1)
    private float afterfall$exhaustion(float amount) {
        return EffectMath.scaleExhaustion(amount, StatsEffects.foodCost((Player) (Object) this), false);
    }
}
