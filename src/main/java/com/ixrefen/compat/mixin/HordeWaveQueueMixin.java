/*
 * Routes horde waves through SpawnWorkQueue. At the head of spawnWave, the work is offered with a
 * fresh key object, the player's dimension id string and two of the player's coordinates. It also
 * gets a task that calls spawnWave again and reports whether wave is positive. When defer returns
 * true, the original call is cancelled; otherwise the wave spawns at once.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.SpawnWorkQueue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.smileycorp.hordes.hordeevent.capability.HordeEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = HordeEvent.class, remap = false)
public abstract class HordeWaveQueueMixin {
    @Inject(method = "spawnWave(Lnet/minecraft/server/level/ServerPlayer;I)V", at = @At("HEAD"),
        cancellable = true, require = 1)
    private void afterfall$deferWave(ServerPlayer player, int wave, CallbackInfo ci) {
        var event = (HordeEvent) (Object) this;
        ServerLevel level = player.m_284548_();
        if (SpawnWorkQueue.defer(new Object(), level.m_46472_().m_135782_().toString(),
                player.m_20185_(), player.m_20189_(), () -> { event.spawnWave(player, wave); return wave > 0; }))
            ci.cancel();
    }
}
