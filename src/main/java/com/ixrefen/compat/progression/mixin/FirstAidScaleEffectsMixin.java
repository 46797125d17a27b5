/*
 * Routes the integer constant 12 in DamageablePart.setMaxHealth through FirstAidScaleContext.cap,
 * so that class decides the value used instead.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.effects.FirstAidScaleContext;

import ichttt.mods.firstaid.common.damagesystem.DamageablePart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(value = DamageablePart.class, remap = false)
public abstract class FirstAidScaleEffectsMixin {

    /**
     * With require = 2, at least two uses of 12 must be found, and each one is replaced by the
     * result of cap.
     */
    @ModifyConstant(method = "setMaxHealth(I)V", constant = @Constant(intValue = 12), require = 2)
    private int afterfall$statCap(int original) {
        return FirstAidScaleContext.cap(original);
    }
}
