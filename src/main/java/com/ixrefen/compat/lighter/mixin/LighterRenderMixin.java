/*
 * Wraps each held-item draw in ItemInHandRenderer.m_269530_ with LighterClient.Input's hand render
 * context: a HEAD hook opens it and a RETURN hook closes it, and both ask afterfall$inFirstPerson
 * whether the draw counts. The begin call also tells LighterClient whether a left hand is drawn,
 * and it works this out from the display context rather than from the boolean argument.
 */
package com.ixrefen.compat.lighter.mixin;

import com.ixrefen.compat.lighter.LighterClient;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Brackets the held-item render with LighterClient's hand render context,
 * deciding from the display context whether the draw is a hand view.
 */
@Mixin(ItemInHandRenderer.class)
abstract class LighterRenderMixin {

    @Inject(method = "m_269530_", at = @At("HEAD"), remap = false)
    private void afterfall$beginHeldModel(LivingEntity entity, ItemStack stack,
            ItemDisplayContext displayContext, boolean left, PoseStack poseStack,
            MultiBufferSource buffer, int light, CallbackInfo ci) {
        if (afterfall$inFirstPerson(displayContext)) {
            LighterClient.Input.beginHandRender(entity, stack,
                    displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                            || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND);
        }
    }

    @Inject(method = "m_269530_", at = @At("RETURN"), remap = false)
    private void afterfall$endHeldModel(LivingEntity entity, ItemStack stack,
            ItemDisplayContext displayContext, boolean left, PoseStack poseStack,
            MultiBufferSource buffer, int light, CallbackInfo ci) {
        if (afterfall$inFirstPerson(displayContext)) {
            // Tests the same predicate as the HEAD hook, so that endHandRender mirrors the
            // beginHandRender call made for this draw.
            LighterClient.Input.endHandRender();
        }
    }

    @Unique
    private static boolean afterfall$inFirstPerson(ItemDisplayContext context) {
        // First-person hand contexts always count. Third-person hand contexts count only when
        // mc.f_91080_ is null and mc.f_91066_.m_92176_().m_90612_() is true. Any other context,
        // such as GUI or GROUND, returns false.
        if (context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) return true;
        Minecraft mc = Minecraft.m_91087_();

        return mc.f_91080_ == null && mc.f_91066_.m_92176_().m_90612_()
                && (context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND);
    }
}
