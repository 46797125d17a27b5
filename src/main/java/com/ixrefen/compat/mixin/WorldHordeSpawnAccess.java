/*
 * Exposes HordeManager's spawnHordeZombiesNearPlayer as a static invoker, so queued work can call
 * the real spawn method later.
 */
package com.ixrefen.compat.mixin;

import com.worldhordes.mod.horde.WanderingHorde;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(targets = "com.worldhordes.mod.horde.HordeManager", remap = false)
public interface WorldHordeSpawnAccess {

    @Invoker("spawnHordeZombiesNearPlayer")
    static void afterfall$spawn(WanderingHorde horde) {
        // Only reached if the invoker was not applied.
        throw new AssertionError("Mixin invoker not applied");
    }
}
