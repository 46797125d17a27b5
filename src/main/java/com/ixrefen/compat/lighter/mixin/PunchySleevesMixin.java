/*
 * Cancels punchy's PunchyArmRenderer.renderArmArmor at its head whenever the registry key of the
 * item in the player's CHEST slot has an m_135827_() equal to faz_roleplay_plus. In that case
 * nothing from that method is drawn for the arm. The key is looked up through
 * ForgeRegistries.ITEMS from the stack's item.
 */
package com.ixrefen.compat.lighter.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skip punchy's arm armor layer (PunchyArmRenderer.renderArmArmor) when the
 * player's chest item comes from faz_roleplay_plus.
 */
@Pseudo
@Mixin(targets = "punchy.client.render.PunchyArmRenderer", remap = false)
abstract class PunchySleevesMixin {

    @Inject(method = "renderArmArmor", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void afterfall$skipIncompatibleSleeve(PlayerModel<?> model, AbstractClientPlayer player,
            HumanoidArm arm, PoseStack poseStack, MultiBufferSource buffer, int light, boolean hasItem,
            float swing, CallbackInfo ci) {
        // A null player, a null key or any other m_135827_() value leaves the original rendering
        // untouched. Only the matching case reaches the cancel.
        if (player == null) return;

        ItemStack chestplate = player.m_6844_(EquipmentSlot.CHEST);
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(chestplate.m_41720_());
        if (key == null || !key.m_135827_().equals("faz_roleplay_plus")) return;
        ci.cancel();
    }
}
