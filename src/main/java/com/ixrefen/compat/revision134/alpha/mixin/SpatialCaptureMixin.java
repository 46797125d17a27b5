/*
 * Runs all of ScreenExtractor.extractIsolatedScreen inside SpatialAlpha.capture, so every blend
 * call made while drawing the isolated screen goes through the rewrites in CaptureBlendMixin.
 * @Pseudo lets the mixin name a target class that may not be present.
 */
package com.ixrefen.compat.revision134.alpha.mixin;

import com.ixrefen.compat.revision134.alpha.SpatialAlpha;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.tastytrash.spatialGUI.render.TextureTargetManager;
import org.tastytrash.spatialGUI.util.RenderUtil;

@Pseudo
@Mixin(targets = "org.tastytrash.spatialGUI.render.ScreenExtractor", remap = false)
public abstract class SpatialCaptureMixin {
    @WrapMethod(method = "extractIsolatedScreen(Lnet/minecraft/client/gui/screens/Screen;FLorg/tastytrash/spatialGUI/util/RenderUtil$QuadBasis;Lorg/tastytrash/spatialGUI/util/RenderUtil$CylinderBasis;Lorg/tastytrash/spatialGUI/render/TextureTargetManager;Lcom/llamalad7/mixinextras/injector/wrapoperation/Operation;)V")
    private void afterfall134$screenCoverage(
            Screen screen,
            float partialTick,
            RenderUtil.QuadBasis quadBasis,
            RenderUtil.CylinderBasis cylinderBasis,
            TextureTargetManager targetManager,
            Operation<Void> bufferDraw,
            Operation<Void> original
    ) {
        // Every argument, including the target's own Operation parameter, is forwarded unchanged.
        // Only the blend state around the call differs, and it is restored even if extraction
        // throws.
        SpatialAlpha.capture(() -> original.call(screen, partialTick, quadBasis, cylinderBasis, targetManager, bufferDraw));
    }
}
