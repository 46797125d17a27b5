/*
 * Exposes three fields of ZombieSiege's nested WorldState: the insertion-ordered work and openings
 * maps keyed by block position, and the repath BreachRefreshQueue keyed by UUID.
 */
package com.ixrefen.servermemory.mixin;

import com.ixrefen.compat.siege.BreachRefreshQueue;

import java.util.LinkedHashMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "com.ixrefen.compat.siege.ZombieSiege$WorldState", remap = false)
public interface SiegeStateAccessor {

    @Accessor("work")
    LinkedHashMap<BlockPos, Object> afterfall$work();

    @Accessor("openings")
    LinkedHashMap<BlockPos, Long> afterfall$openings();

    @Accessor("repath")
    BreachRefreshQueue<UUID, UUID> afterfall$repath();
}
