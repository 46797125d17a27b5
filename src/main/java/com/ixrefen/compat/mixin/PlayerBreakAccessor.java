/*
 * Exposes two private fields of the client's MultiPlayerGameMode, by field name, as a block
 * position and a boolean, so other code can read them.
 */
package com.ixrefen.compat.mixin;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = MultiPlayerGameMode.class, remap = false)
public interface PlayerBreakAccessor {

    @Accessor("f_105191_")
    BlockPos afterfall$destroyPos();

    @Accessor("f_105196_")
    boolean afterfall$isDestroying();
}
