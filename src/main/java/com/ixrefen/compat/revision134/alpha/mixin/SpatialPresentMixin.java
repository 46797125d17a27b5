/*
 * Wraps the single buffer-upload call in InventoryRenderer.drawInventory with
 * SpatialAlpha.present, so that one draw blends as premultiplied alpha. The earlier factors are
 * restored afterwards, and other draws in the method keep their own blending.
 */
package com.ixrefen.compat.revision134.alpha.mixin;

import com.ixrefen.compat.revision134.alpha.SpatialAlpha;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.BufferBuilder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "org.tastytrash.spatialGUI.render.InventoryRenderer", remap = false)
public abstract class SpatialPresentMixin {
    @WrapOperation(method = "drawInventory", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/BufferUploader;m_231202_(Lcom/mojang/blaze3d/vertex/BufferBuilder$RenderedBuffer;)V"))
    private void afterfall134$premultipliedScreen(
            BufferBuilder.RenderedBuffer renderedBuffer,
            Operation<Void> original
    ) {
        // A throw from the upload still reaches the restore in present's finally block.
        SpatialAlpha.present(() -> original.call(renderedBuffer));
    }
}
