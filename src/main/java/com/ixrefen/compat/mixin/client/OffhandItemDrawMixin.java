/*
 * Runs at the head of the item-in-hand renderer's draw and cancels it for the local player when
 * OffhandItemDrawPolicy.hide returns true. Other entities and empty stacks return before the
 * policy is asked. The policy gets five flags: a constant true, whether this is a hand context
 * drawn in a first-person pass, whether the main arm is right, the draw's left flag, and
 * OffhandStrikeVisibility.hidden. priority = 1100 sets this mixin's order against others on the
 * same method, which default to 1000.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.OffhandItemDrawPolicy;
import com.ixrefen.compat.client.OffhandStrikeVisibility;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Skips the local player's hand item draw when OffhandItemDrawPolicy says it should be hidden.
@Mixin(value = ItemInHandRenderer.class, remap = false, priority = 1100)
public abstract class OffhandItemDrawMixin {
    @Inject(method = "m_269530_(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$hideAnimatedOffhand(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext,
                                               boolean left, PoseStack poseStack, MultiBufferSource buffer,
                                               int light, CallbackInfo ci)
    {
        LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;

        // Identity comparison: only the exact local player instance is affected, not other players
        // or separate entities showing it.
        if (localPlayer == null || entity != localPlayer) {
            return;
        }

        if (stack.m_41619_()) {
            return;
        }

        // True for the four hand display contexts; any other context gives false.
        boolean handContext = displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || displayContext == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;

        HumanoidArm mainArm = localPlayer.m_5737_();

        // The second flag is true only for a hand context during the first-person animation pass
        // or when the context's own m_269069_ check passes; a GUI draw gives false whatever the
        // pass.
        boolean hide = OffhandItemDrawPolicy.hide(
                true,
                handContext && (FirstPersonMode.isFirstPersonPass() || displayContext.m_269069_()),
                mainArm == HumanoidArm.RIGHT,
                left,
                OffhandStrikeVisibility.hidden(localPlayer)
        );

        if (!hide) {
            return;
        }

        ci.cancel();
    }
}
