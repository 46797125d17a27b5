/*
 * Exposes the living-entity renderer's m_115326_ layer-adding method, so code that casts a
 * renderer to this interface can add a layer after construction.
 */
package com.ixrefen.compat.mixin.client;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = LivingEntityRenderer.class, remap = false)
public interface RendererLayerAccess {
    /**
     * Returns the invoked method's boolean unchanged.
     */
    @Invoker("m_115326_")
    boolean afterfall$addLayer(RenderLayer<?, ?> layer);
}
