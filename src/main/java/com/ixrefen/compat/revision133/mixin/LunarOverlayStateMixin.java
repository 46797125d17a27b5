/*
 * Wraps the renderColorGrading call inside drawTintPostComposite of a class named only by string.
 * Because of @Pseudo, that class is looked up at runtime. The original call runs inside
 * LunarStateSync.around with LunarGlDriver.INSTANCE, and its six arguments pass through untouched.
 */
package com.ixrefen.compat.revision133.mixin;

import com.ixrefen.compat.revision133.LunarGlDriver;
import com.ixrefen.compat.revision133.LunarStateSync;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(
        targets = "dev.corgitaco.enhancedcelestials2shaders.render.LunarTintOverlay",
        remap = false
)
public abstract class LunarOverlayStateMixin {
    @WrapOperation(
            method = "drawTintPostComposite",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/corgitaco/enhancedcelestials2shaders/render/LunarTintOverlay;renderColorGrading(FFFF[FF)V"
            ),
            require = 1
    )
    private static void afterfall133$state(
            float phase,
            float blend,
            float brightness,
            float sky,
            float[] histogram,
            float opacity,
            Operation<Void> grade
    ) {
        // grade.call runs the wrapped renderColorGrading with the same arguments, so whatever
        // around does before and after applies to exactly this one call.
        LunarStateSync.around(
                LunarGlDriver.INSTANCE,
                () -> grade.call(
                        phase, blend, brightness, sky, histogram, opacity
                )
        );
    }
}
