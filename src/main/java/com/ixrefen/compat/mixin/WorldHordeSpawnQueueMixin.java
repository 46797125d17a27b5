/*
 * Deferral happens at the head of spawnHordeZombiesNearPlayer. If the queue takes the job, the
 * original call is cancelled; if not, spawning runs at once.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.SpawnWorkQueue;
import com.worldhordes.mod.horde.WanderingHorde;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hands horde spawns to the shared spawn work queue when it accepts them. */
@Mixin(targets = "com.worldhordes.mod.horde.HordeManager", remap = false)
public abstract class WorldHordeSpawnQueueMixin {

    @Inject(
        method = "spawnHordeZombiesNearPlayer(Lcom/worldhordes/mod/horde/WanderingHorde;)V",
        at = @At("HEAD"),
        cancellable = true,
        require = 1
    )
    private static void afterfall$deferHorde(WanderingHorde horde, CallbackInfo ci) {
        // Keys each job by horde id and places it at its chunk's center: chunk X 3 gives block
        // 3*16+8 = 56.
        if (SpawnWorkQueue.defer("worldhordes:" + horde.getId(), horde.getDimension(),
                horde.getChunkX() * 16 + 8, horde.getChunkZ() * 16 + 8, () -> {
                    // hasMembersLeft is read before spawning, and that earlier value is what the
                    // task hands back to the queue.
                    boolean loaded = horde.hasMembersLeft();
                    WorldHordeSpawnAccess.afterfall$spawn(horde);
                    return loaded;
                })) ci.cancel();
    }
}
