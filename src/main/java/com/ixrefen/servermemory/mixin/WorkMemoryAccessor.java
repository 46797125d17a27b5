/*
 * Reads the long field hitAt of ZombieSiege's nested Work class through afterfall$hitAt.
 */
package com.ixrefen.servermemory.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "com.ixrefen.compat.siege.ZombieSiege$Work", remap = false)
public interface WorkMemoryAccessor {
    @Accessor("hitAt") long afterfall$hitAt();
}
