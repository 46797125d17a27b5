/*
 * Samples m_150380_ from m_36324_ at the start and at the end of Player.m_36399_ for server
 * players and passes both values to MovementActions.exhausted. The earlier value is held in a
 * per-player field between the two injections.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.actions.MovementActions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Player.class, remap = false)
public abstract class ExhaustionActionsMixin {

    /**
     * Written only for ServerPlayer instances by the HEAD injection and read by the RETURN
     * injection of the same call.
     */
    @Unique
    private float afterfall$exhaustionBefore;

    @Inject(method = "m_36399_(F)V", at = @At("HEAD"), require = 1)
    private void afterfall$before(float amount, CallbackInfo ci) {
        if ((Object) this instanceof ServerPlayer player) this.afterfall$exhaustionBefore = player.m_36324_().m_150380_();
    }

    @Inject(method = "m_36399_(F)V", at = @At("RETURN"), require = 1)
    private void afterfall$after(float amount, CallbackInfo ci) {
        // The second sample already includes what m_36399_ changed, so the pair brackets this one
        // call.
        if ((Object) this instanceof ServerPlayer player) MovementActions.exhausted(player, this.afterfall$exhaustionBefore, player.m_36324_().m_150380_());
    }
}
