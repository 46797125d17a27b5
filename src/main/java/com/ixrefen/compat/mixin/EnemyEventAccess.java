/*
 * Exposes DynamicEventManager's tryEventForPlayer as a static interface method. Mixin replaces the
 * AssertionError body with a call to the target, so reaching the throw means the invoker was not
 * applied. EnemyEventQueueMixin calls it from deferred work. Because that call enters
 * tryEventForPlayer, the queue mixin's head injection runs again for it.
 */
package com.ixrefen.compat.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.nekoyuni.SimpleEnemyMod.procedural.events.system.DynamicEvent;
import net.nekoyuni.SimpleEnemyMod.world.data.EventProbabilityData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(targets =
        "net.nekoyuni.SimpleEnemyMod.procedural.events.DynamicEventManager",
        remap = false)
public interface EnemyEventAccess {

    @Invoker("tryEventForPlayer")
    static boolean afterfall$attempt(ServerLevel level,
                                     EventProbabilityData data,
                                     DynamicEvent event,
                                     ServerPlayer player) {
        throw new AssertionError("Mixin invoker not applied");
    }
}
