/*
 * Exposes the private IntSet field f_26785_ of the Sensing class through the accessor
 * afterfall$seen.
 */
package com.ixrefen.servermemory.mixin;

import it.unimi.dsi.fastutil.ints.IntSet;

import net.minecraft.world.entity.ai.sensing.Sensing;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = Sensing.class, remap = false)
public interface SensingMemoryAccessor {

    @Accessor("f_26785_")
    IntSet afterfall$seen();
}
