/*
 * Caps the animated scale that spatialGUI's inventory renderer uses in computeScreenPose, so the
 * animation can never grow the canvas beyond the progress value it was given.
 */
package com.ixrefen.compat.revision134.fit.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.tastytrash.spatialGUI.util.AnimationUtil;

@Pseudo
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
    private float afterfall$containAnimation(float progress, long elapsedMs, boolean closing, int durationMs) {

        float animated = AnimationUtil.scaleForElapsed(progress, elapsedMs, closing, durationMs);

        // Clamps the result to the range 0 to progress. For example, progress 0.8 with animated
        // 1.1 gives 0.8, and animated -0.05 gives 0. A negative progress also ends at 0, because
        // max lifts the min result.
        return Math.max(0.0F, Math.min(progress, animated));
    }
}
