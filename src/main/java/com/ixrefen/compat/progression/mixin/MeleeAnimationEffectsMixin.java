/*
 * After AnimationStateContext.runAnimation starts an animation, checks that it is a melee
 * animation belonging to the local player. If so, it binds the runner on that track in
 * ReloadAnimationClock to the inverse of StatsEffects.attackSpeedFactor.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.StatsEffects;
import com.ixrefen.compat.progression.effects.EffectMath;
import com.ixrefen.compat.progression.effects.ReloadAnimationClock;
import com.tacz.guns.api.client.animation.ObjectAnimationRunner;
import com.tacz.guns.api.client.animation.statemachine.AnimationStateContext;

import me.xjqsh.lrtactical.api.animation.MeleeAnimationStateContext;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AnimationStateContext.class, remap = false)
public abstract class MeleeAnimationEffectsMixin {

    @Inject(method = "runAnimation(Ljava/lang/String;IZIF)V", at = @At("RETURN"), require = 1)
    private void afterfall$attack(String animationName, int track, boolean playbackDirection, int fadeOutTick, float speed, CallbackInfo ci) {
        // Only MeleeAnimationStateContext instances with names that EffectMath.meleeAnimation
        // accepts continue.
        if (!((Object) this instanceof MeleeAnimationStateContext) || !EffectMath.meleeAnimation(animationName)) return;

        Minecraft minecraft = Minecraft.m_91087_();
        // Stops when f_91074_ is null or f_91075_ is a different object, so only that one player's
        // animations are bound.
        if (minecraft.f_91074_ == null || minecraft.f_91075_ != minecraft.f_91074_) return;

        AnimationStateContext context = (AnimationStateContext) (Object) this;
        // Returning on a null state machine keeps getAnimationController from being called on it.
        if (context.getStateMachine() == null) return;

        ObjectAnimationRunner animation = context.getStateMachine().getAnimationController().getAnimation(track);
        // A factor of 1.25 binds 0.8, and a factor of 0.5 binds 2.0.
        ReloadAnimationClock.bind(animation, 1D / StatsEffects.attackSpeedFactor(minecraft.f_91074_));
    }
}
