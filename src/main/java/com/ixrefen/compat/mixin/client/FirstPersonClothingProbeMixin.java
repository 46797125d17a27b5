/*
 * Cancels the first-person armor handler's onRenderArm when ClothingModelCache.isClothing accepts
 * the item that m_6844_ returns for the chest slot. Any other chest item lets the handler run
 * normally.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.ClothingModelCache;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.client.event.RenderArmEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets =
        "com.github.mcmodderanchor.simplebedrockmodel.v1.client.handler"
                + ".FirstPersonArmorHandler", remap = false)
public abstract class FirstPersonClothingProbeMixin {
    @Inject(method = "onRenderArm(Lnet/minecraftforge/client/event/RenderArmEvent;)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$skipUnsupportedClothes(RenderArmEvent event, CallbackInfo ci) {
        if (ClothingModelCache.isClothing(event.getPlayer().m_6844_(EquipmentSlot.CHEST))) {
            // Only the handler method is cancelled; the RenderArmEvent itself is not cancelled, so
            // other listeners still receive it.
            ci.cancel();
        }
    }
}
