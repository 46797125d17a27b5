/*
 * Intercepts DynamicEventManager.tryEventForPlayer so that enemy events are either suppressed
 * during EarlyBanditGrace or handed to SpawnWorkQueue instead of running at once. A deferred task
 * later re-checks the player and calls the original through EnemyEventAccess. On success, the task
 * triggers the cooldown and resets the player's tick counter itself. That re-entrant call passes
 * through this same handler, so the original body only runs when grace is inactive and defer
 * declines the work.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.EarlyBanditGrace;
import com.ixrefen.compat.SpawnWorkQueue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.nekoyuni.SimpleEnemyMod.procedural.events.DynamicEventManager;
import net.nekoyuni.SimpleEnemyMod.procedural.events.system.DynamicEvent;
import net.nekoyuni.SimpleEnemyMod.world.data.EventProbabilityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DynamicEventManager.class, remap = false)
public abstract class EnemyEventQueueMixin {

    @Inject(method = "tryEventForPlayer("
            + "Lnet/minecraft/server/level/ServerLevel;"
            + "Lnet/nekoyuni/SimpleEnemyMod/world/data/EventProbabilityData;"
            + "Lnet/nekoyuni/SimpleEnemyMod/procedural/events/system/DynamicEvent;"
            + "Lnet/minecraft/server/level/ServerPlayer;)Z",
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$deferEvent(ServerLevel level,
                                             EventProbabilityData worldData,
                                             DynamicEvent event,
                                             ServerPlayer player,
                                             CallbackInfoReturnable<Boolean> callback) {
        // Grace is judged from level.m_46468_(); returning false here means no event starts and
        // nothing is queued.
        if (EarlyBanditGrace.active(level.m_46468_())) {
            callback.setReturnValue(false);
            return;
        }

        String uuid = player.m_20148_().toString();
        // The queue key joins the player id and event id, as in "enemy:" + id + ":" + event id,
        // and is sent with the dimension id string and the player's m_20185_ and m_20189_ values
        // at the time of the call.
        boolean queued = SpawnWorkQueue.defer(
                "enemy:" + uuid + ":" + event.getId(),
                level.m_46472_().m_135782_().toString(),
                player.m_20185_(), player.m_20189_(),
                () -> {
                    // Between queuing and running, the player may have been removed, changed level
                    // or gone on cooldown, so each is checked again and the task reports false.
                    if (player.m_213877_() || player.m_9236_() != level
                            || DynamicEventManager.getCooldownManager()
                            .isOnCooldown(player)) {
                        return false;
                    }
                    boolean started = EnemyEventAccess.afterfall$attempt(
                            level, worldData, event, player);
                    // Cooldown and tick counter are updated here only when the event actually
                    // started.
                    if (started) {
                        DynamicEventManager.getCooldownManager()
                                .triggerCooldown(player);
                        worldData.resetTickCounterForPlayer(uuid);
                    }
                    return started;
                });
        if (!queued) {
            // Not deferred: let the original method run.
            return;
        }

        // Returning false tells the caller that no event started yet, whatever the queued task
        // later does.
        callback.setReturnValue(false);
    }
}
