/*
 * Each time LivingEntityReload.tickReloadState returns, multiplies the remaining reload countdown
 * by the shooter's reload factor, but only when the shooter is a Player.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.StatsEffects;
import com.tacz.guns.api.entity.ReloadState;
import com.tacz.guns.entity.shooter.LivingEntityReload;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Yeniden doldurma durumunun kalan geri sayımını, dönüşte oyuncunun yeniden
 * doldurma çarpanıyla ölçekler.
 */
@Mixin(value = LivingEntityReload.class, remap = false)
public abstract class ReloadStateEffectsMixin {
    /**
     * Shadow of the target's final shooter field; it is only read here.
     */
    @Shadow @Final private LivingEntity shooter;

    @Inject(method = "tickReloadState()Lcom/tacz/guns/api/entity/ReloadState;", at = @At("RETURN"), require = 1)
    private void afterfall$countdown(CallbackInfoReturnable<ReloadState> info) {
        ReloadState state = info.getReturnValue();
        // Countdowns of zero or below are left unchanged. Example: a countdown of 40 with a factor
        // of 0.8 becomes Math.round(32.0) = 32.
        if (shooter instanceof Player player && state.getCountDown() > 0L) {
            state.setCountDown(Math.round(state.getCountDown() * StatsEffects.reloadFactor(player)));
        }
    }
}
