/*
 * Runs after a gun animation state context starts an animation whose name contains "reload" in any
 * letter case. It then binds the animation for that state code to ReloadAnimationClock, using the
 * reload factor from StatsEffects for f_91074_. Injecting at RETURN means this runs after the
 * original runAnimation body has finished.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.StatsEffects;
import com.ixrefen.compat.progression.effects.ReloadAnimationClock;
import com.tacz.guns.api.client.animation.statemachine.AnimationStateContext;
import com.tacz.guns.client.animation.statemachine.GunAnimationStateContext;

import java.util.Locale;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Yerel oyuncunun silahında "reload" adlı bir animasyon başlatıldığında, o animasyonu
 * oyuncunun yeniden doldurma çarpanıyla çalışan saate bağlar.
 */
@Mixin(value = AnimationStateContext.class, remap = false)
public abstract class ReloadAnimationEffectsMixin {

    @Inject(method = "runAnimation(Ljava/lang/String;IZIF)V", at = @At("RETURN"), require = 1)
    private void afterfall$reload(String name, int stateCode, boolean onStart, int transition,
                                  float speed, CallbackInfo info) {
        // Lowercasing with Locale.ROOT makes the match independent of the user's locale; for
        // example, "RELOAD_EMPTY" matches.
        if (!((Object) this instanceof GunAnimationStateContext) || name == null
                || !name.toLowerCase(Locale.ROOT).contains("reload")) return;
        Minecraft minecraft = Minecraft.m_91087_();
        // Proceeds only when f_91074_ exists and f_91075_ is that same object; otherwise nothing
        // is bound.
        if (minecraft.f_91074_ == null || minecraft.f_91075_ != minecraft.f_91074_) return;

        AnimationStateContext context = (AnimationStateContext) (Object) this;
        // A context without a state machine has no animation controller to look the state code up
        // in, so nothing is bound.
        if (context.getStateMachine() == null) return;
        ReloadAnimationClock.bind(context.getStateMachine().getAnimationController().getAnimation(stateCode),
                StatsEffects.reloadFactor(minecraft.f_91074_));
    }
}
