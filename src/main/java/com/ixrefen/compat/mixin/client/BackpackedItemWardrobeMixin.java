/*
 * Replaces Backpacked's item-form rendering of its own backpack with BackpackedAppearance.draw,
 * while every other stack reaches the original renderBackpack. The pose is pushed, moved, scaled,
 * turned only for GUI display, drawn and popped, and then the original renderer is cancelled.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.BackpackedAppearance;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.mrcrayfish.backpacked.core.ModItems;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(
        targets = "com.mrcrayfish.backpacked.client.renderer.BackpackItemSpecialRenderer",
        remap = false)
public abstract class BackpackedItemWardrobeMixin {
    @Inject(
            method = "renderBackpack(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 1)
    private static void afterfall$largeBagItem(
            ItemStack stack,
            ItemDisplayContext context,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            CallbackInfo ci) {
        // Only stacks matching ModItems.BACKPACK are redrawn; anything else keeps the stock
        // render.
        if (!stack.m_150930_((Item) ModItems.BACKPACK.get())) {
            return;
        }
        // This push and the pop below bracket every transform, so the caller's pose stack comes
        // back unchanged; dropping either would leak transforms into later rendering.
        poseStack.m_85836_();
        poseStack.m_85837_(0.5D, 0.75D, 0.5D);
        // Negating both Y and Z amounts to a half turn about the X axis, combined with a uniform
        // shrink to 0.65.
        poseStack.m_85841_(0.65F, -0.65F, -0.65F);
        if (context == ItemDisplayContext.GUI) {
            // Only the GUI context adds the 150 degree rotation about Axis.f_252436_.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(150.0F));
        }
        BackpackedAppearance.draw(poseStack, buffer, packedLight);
        poseStack.m_85849_();
        // Cancelling here means the original body never runs for the backpack item.
        ci.cancel();
    }
}
