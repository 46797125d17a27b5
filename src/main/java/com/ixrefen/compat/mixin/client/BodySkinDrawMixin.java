/*
 * Lets NpcSkinClient substitute the texture behind any living entity's render type. When
 * NpcSkinClient.texture yields a texture, the entity and texture are recorded and the render type
 * is built from that texture, so the original m_7225_ never runs. A null texture leaves the
 * original method untouched.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.NpcSkinClient;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LivingEntityRenderer.class, remap = false, priority = 1500)
public abstract class BodySkinDrawMixin {
    @Shadow
    protected EntityModel<LivingEntity> f_115290_;

    @Inject(
            method = "m_7225_(Lnet/minecraft/world/entity/LivingEntity;ZZZ)Lnet/minecraft/client/renderer/RenderType;",
            at = @At("HEAD"),
            cancellable = true,
            require = 1)
    private void afterfall$skin(
            LivingEntity entity,
            boolean visible,
            boolean translucent,
            boolean glow,
            CallbackInfoReturnable<RenderType> info) {
        final ResourceLocation texture = NpcSkinClient.texture(entity);
        if (texture == null) {
            return;
        }
        NpcSkinClient.record(entity, texture);
        // The flags are tested in order: translucent wins, then visible builds through the
        // renderer's model f_115290_, then glow. For example, visible and glow both true without
        // translucent picks the model path, and all three false returns null.
        info.setReturnValue(translucent
                ? RenderType.m_110467_(texture)
                : visible
                        ? f_115290_.m_103119_(texture)
                        : glow
                                ? RenderType.m_110491_(texture)
                                : null);
    }
}
