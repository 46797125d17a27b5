/*
 * Hooks every return of spatialGUI's RenderUtil.getScreenTransformConfig. It hands the config that
 * spatialGUI built, together with the full-canvas flag, to SpatialScreenFit.fit, and returns fit's
 * result instead. @Pseudo lets the mixin name a target class that is not on the compile classpath.
 */
package com.ixrefen.compat.revision134.fit.mixin;

import com.ixrefen.compat.revision134.fit.SpatialScreenFit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.tastytrash.spatialGUI.util.RenderUtil;

/**
 * Passes spatialGUI's screen transform through SpatialScreenFit so the
 * canvas fits inside the visor.
 */
@Pseudo
@Mixin(targets = "org.tastytrash.spatialGUI.util.RenderUtil", remap = false)
public abstract class SpatialTransformFitMixin {

    /**
     * Injecting at RETURN, with cancellable set to true, is what allows setReturnValue to replace
     * the value at each exit point of the static method.
     */
    @Inject(
            method = "getScreenTransformConfig",
            at = @At("RETURN"),
            cancellable = true,
            remap = false
    )
    private static void afterfall$fitFullCanvas(
            boolean useFullCanvas,
            CallbackInfoReturnable<RenderUtil.ScreenTransformConfig> cir
    ) {

        // The original value is read from the callback before it is overwritten, so fit always
        // works from spatialGUI's own output.
        cir.setReturnValue(SpatialScreenFit.fit(useFullCanvas, cir.getReturnValue()));
    }
}
