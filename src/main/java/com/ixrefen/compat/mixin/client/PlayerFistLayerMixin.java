/*
 * After the item-in-hand layer finishes, draws the main-hand stack a second time in the opposite
 * hand for client players whose off-hand is empty and whose main-hand stack MeleeStyles maps to an
 * id whose path ends in "/fist". Injecting at the tail means the layer's normal draws have already
 * run. The second draw goes through the layer's own shadowed arm-render method, so it gets the
 * same per-arm transforms as a normal draw.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.MeleeStyles;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// A player holding a fist-style item with an empty off-hand also gets the item drawn
// in the other hand.
@Mixin(value = ItemInHandLayer.class, remap = false)
public abstract class PlayerFistLayerMixin {
    @Shadow
    protected abstract void m_117184_(LivingEntity living, ItemStack stack, ItemDisplayContext context,
            HumanoidArm arm, PoseStack poseStack, MultiBufferSource buffer, int light);

    @Inject(method = "m_6494_(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/world/entity/LivingEntity;FFFFFF)V",
            at = @At("TAIL"), require = 1)
    private void afterfall$secondFist(PoseStack poseStack, MultiBufferSource buffer, int light,
            LivingEntity living, float limbSwing, float limbSwingAmount, float partialTick,
            float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        // Only client player instances qualify; units and other living entities keep a single
        // draw.
        if (!(living instanceof AbstractClientPlayer)) {
            return;
        }

        ItemStack offhand = living.m_21206_();

        // A non-empty off-hand keeps its own item; only an empty one gets the mirrored fist.
        if (!offhand.m_41619_()) {
            return;
        }

        ItemStack fist = living.m_21205_();

        // mapped is tested first, so id is only read for mapped stacks; a path of weapons/fist
        // passes, while fist_heavy does not.
        if (!MeleeStyles.mapped(fist) || !MeleeStyles.id(fist).m_135815_().endsWith("/fist")) {
            return;
        }

        // When the arm check yields LEFT, the copy is drawn on the right arm with the right-hand
        // context; otherwise on the left arm with the left-hand context.
        boolean leftArm = living.m_5737_() == HumanoidArm.LEFT;

        m_117184_(living, fist,
                leftArm ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND : ItemDisplayContext.THIRD_PERSON_LEFT_HAND,
                leftArm ? HumanoidArm.RIGHT : HumanoidArm.LEFT, poseStack, buffer, light);
    }
}
