/*
 * Rewrites GlStateManager blend calls made while SpatialAlpha.capturing() is true, so alpha
 * accumulates instead of being overwritten. Outside a capture every call passes through unchanged.
 * The numbers are OpenGL factor enums: 770 SRC_ALPHA, 771 ONE_MINUS_SRC_ALPHA, 1 ONE, 0 ZERO.
 */
package com.ixrefen.compat.revision134.alpha.mixin;

import com.ixrefen.compat.revision134.alpha.SpatialAlpha;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.platform.GlStateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GlStateManager.class, remap = false)
public abstract class CaptureBlendMixin {
    /**
     * During a capture, a disable is cancelled and replaced by an enable plus the accumulating
     * factors, so drawing inside the capture cannot switch blending off.
     */
    @Inject(method = "_disableBlend", at = @At("HEAD"), cancellable = true)
    private static void afterfall134$keepCaptureBlend(CallbackInfo callbackInfo) {
        if (SpatialAlpha.capturing()) {
            GlStateManager._enableBlend();
            // This goes back through the _blendFuncSeparate wrapper below, which passes it on as
            // is because its last argument is not 0.
            GlStateManager._blendFuncSeparate(770, 771, 1, 771);
            callbackInfo.cancel();
        }
    }

    @WrapMethod(method = "_blendFuncSeparate")
    private static void afterfall134$coverage(
            int sourceRgb,
            int targetRgb,
            int sourceAlpha,
            int targetAlpha,
            Operation<Void> operation
    ) {
        // Only the alpha-blend preset with a ZERO alpha destination is altered; for example (770,
        // 771, 1, 0) becomes (770, 771, 1, 771).
        if (SpatialAlpha.capturing()
                && sourceRgb == 770
                && targetRgb == 771
                && sourceAlpha == 1
                && targetAlpha == 0) {
            targetAlpha = 771;
        }
        operation.call(sourceRgb, targetRgb, sourceAlpha, targetAlpha);
    }

    @WrapMethod(method = "_blendFunc")
    private static void afterfall134$separateCoverage(
            int sourceRgb,
            int targetRgb,
            Operation<Void> operation
    ) {
        // The two-argument form would use one pair for both RGB and alpha, so it is split into the
        // separate form with ONE and ONE_MINUS_SRC_ALPHA for alpha.
        if (SpatialAlpha.capturing() && sourceRgb == 770 && targetRgb == 771) {
            GlStateManager._blendFuncSeparate(sourceRgb, targetRgb, 1, 771);
        } else {
            operation.call(sourceRgb, targetRgb);
        }
    }
}
