/*
 * Gives static access to ZombieSiege internals: its WORLDS map keyed by ServerLevel, and its
 * eligible and visible methods. Mixin supplies these bodies when the interface is applied, so the
 * AssertionError lines are reached only if the methods run without it.
 */
package com.ixrefen.servermemory.mixin;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(targets = "com.ixrefen.compat.siege.ZombieSiege", remap = false)
public interface SiegeMemoryAccess {

    @Accessor("WORLDS")
    static Map<ServerLevel, Object> afterfall$worlds() {
        throw new AssertionError();
    }

    @Invoker("eligible")
    static boolean afterfall$eligible(Mob mob) {
        throw new AssertionError();
    }

    @Invoker("visible")
    static boolean afterfall$visible(ServerLevel level, Mob attacker, BlockPos pos) {
        throw new AssertionError();
    }
}
