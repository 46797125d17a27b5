/*
 * Clamps the scale that the spatial GUI's inventory renderer gets from AnimationUtil while it
 * builds the screen pose, so the animated value stays between zero and its target.
 */
package com.ixrefen.compat.revision135.spatial.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.tastytrash.spatialGUI.util.AnimationUtil;

@Pseudo
@SuppressWarnings("UnresolvedMixinReference")
@Mixin(targets = "org.tastytrash.spatialGUI.render.InventoryRenderer", remap = false)
public abstract class SpatialAnimationFitMixin {
	@Redirect(
			method = "computeScreenPose",
			at = @At(
					value = "INVOKE",
					target = "Lorg/tastytrash/spatialGUI/util/AnimationUtil;scaleForElapsed(FJZI)F"
			),
			remap = false
	)
	private float afterfall$containAnimation(float target, long elapsed, boolean closing, int durationMs) {
		// Example: a target of 1.0 with an eased value of 1.08 gives 1.0, and an eased value of
		// -0.1 gives 0. A negative target always yields 0.
		return Math.max(0f, Math.min(target, AnimationUtil.scaleForElapsed(target, elapsed, closing, durationMs)));
	}

}
