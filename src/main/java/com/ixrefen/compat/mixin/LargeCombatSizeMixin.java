/*
 * Shrinks the large combat event by rewriting two constants in deploySide: 9 becomes 2 and 7
 * becomes 2.
 */
package com.ixrefen.compat.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(targets = "com.neoalive.tacz_sewv.procedural.events.LargeCombatEvent", remap = false)
public abstract class LargeCombatSizeMixin {
    /**
     * No ordinal is given, so every 9 in deploySide is rewritten, and require = 1 demands at least
     * one match; the same holds for 7 below.
     */
    @ModifyConstant(method = "deploySide", require = 1, constant = @Constant(intValue = 9))
    private static int afterfall$smallGroup(int nine) { return 2; }

    @ModifyConstant(method = "deploySide", require = 1, constant = @Constant(intValue = 7))
    private static int afterfall$smallVariation(int seven) { return 2; }
}
