/*
 * Replaces the first two int constants 2 in the invasion event's execute method with 1. Because
 * require = 2, the injection fails unless both occurrences are found.
 */
package com.ixrefen.compat.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(targets = "com.neoalive.tacz_sewv.procedural.events.AsymmetricInvasionEvent", remap = false)
public abstract class InvasionSizeMixin {
    @ModifyConstant(method = "execute", require = 2, constant = {
        @Constant(intValue = 2, ordinal = 0), @Constant(intValue = 2, ordinal = 1)
    })
    private int afterfall$oneAttackerVehicle(int two) { return 1; }
}
