/*
 * Passes every screen transform config that the spatial GUI's RenderUtil produces to
 * SpatialScreenFit.fit, together with whether it is for the full canvas, and returns whatever fit
 * gives back.
 */
package com.ixrefen.compat.revision135.spatial.mixin;

import com.ixrefen.compat.revision135.spatial.SpatialScreenFit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.tastytrash.spatialGUI.util.RenderUtil;

@Pseudo
@SuppressWarnings("UnresolvedMixinReference")
@Mixin(targets = "org.tastytrash.spatialGUI.util.RenderUtil", remap = false)
public abstract class SpatialTransformFitMixin {
	@Inject(method = "getScreenTransformConfig", at = @At("RETURN"), cancellable = true, remap = false)
	private static void afterfall$fitFullCanvas(
			boolean isFullCanvas, CallbackInfoReturnable<RenderUtil.ScreenTransformConfig> cir
	) {
		// fit receives the config that has already been computed, for both flag values, so it can
		// adjust it or replace it.
		cir.setReturnValue(SpatialScreenFit.fit(isFullCanvas, cir.getReturnValue()));
	}

}
