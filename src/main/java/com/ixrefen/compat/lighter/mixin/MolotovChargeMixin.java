/*
 * Hooks the head of punchy's SpearStateMachine.playUseStage. While one of the two molotov charge
 * clips is active on the same hand, it writes the incoming stage into the shadowed activeStage.
 * The hook does not cancel, so the original playUseStage still runs, but it finds activeStage
 * already equal to stage.
 */
package com.ixrefen.compat.lighter.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.animation.data.AnimationClip;

/**
 * Keeps the molotov charge clip running across use stages by only
 * advancing the stored stage instead of switching clips.
 */
@Pseudo
@Mixin(targets = "punchy.client.state.SpearStateMachine", remap = false)
abstract class MolotovChargeMixin {
    @Shadow private InteractionHand usingHand;
    @Shadow private AnimationClip activeUseClip;
    @Shadow private int activeStage;

    @Inject(method = "playUseStage", at = @At("HEAD"), remap = false)
    private void afterfall$continueSingleCharge(Minecraft minecraft, ItemStack stack,
            InteractionHand hand, int stage, CallbackInfo ci) {
        // Does nothing when no clip is active, when the call is for the other hand, or when the
        // stage is unchanged. Example: with activeStage 1, stage 2 and clip
        // afterfall_molotov_charge_right on the using hand, activeStage becomes 2.
        if (activeUseClip == null || usingHand != hand || stage == activeStage) return;

        String clipName = activeUseClip.getName();
        if (clipName.equals("afterfall_molotov_charge_left")
                || clipName.equals("afterfall_molotov_charge_right")) {
            activeStage = stage;
        }
    }
}
