/*
 * Replaces the state machine's update() call in ConsumableItemRenderer.renderFirstPerson so a
 * bandage's first-person animation follows the player's item-use progress instead of its own
 * timing. The total duration comes from the BandageUse value kept on the player by
 * BandageUseEffectsMixin, and the progress comes from m_21252_, which that mixin also overrides.
 * If any check fails, the original update() runs unchanged, so other consumables render as before.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.StatsEffects;
import com.ixrefen.compat.progression.effects.BandageAnimationClock;
import com.ixrefen.compat.progression.effects.BandageUse;
import com.ixrefen.compat.progression.effects.EffectMath;
import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.client.animation.statemachine.AnimationStateMachine;
import com.tacz.guns.api.client.animation.statemachine.LuaAnimationStateMachine;

import me.xjqsh.lrtactical.api.animation.ConsumableAnimationStateContext;
import me.xjqsh.lrtactical.client.renderer.item.ConsumableItemRenderer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = ConsumableItemRenderer.class, remap = false)
public abstract class BandageRenderEffectsMixin {

    /**
     * Runs in place of the one update() call, and require = 1 makes mixin application fail if that
     * call is not found. Each early return must still call update(), or the animation would not
     * advance that frame.
     */
    @Redirect(method = "renderFirstPerson(Lnet/minecraft/client/player/LocalPlayer;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;IF)V", at = @At(value = "INVOKE", target = "Lcom/tacz/guns/api/client/animation/statemachine/LuaAnimationStateMachine;update()V"), require = 1)
    private void afterfall$timing(LuaAnimationStateMachine<ConsumableAnimationStateContext> stateMachine, LocalPlayer player, ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTicks) {
        // Proceeds only when StatsEffects marks the stack as a bandage, m_6117_ is true, and
        // m_21211_ returns this very stack instance, compared by reference.
        if (!StatsEffects.bandage(stack) || !player.m_6117_() || player.m_21211_() != stack) {
            stateMachine.update();
            return;
        }

        int total = ((BandageUse) player).afterfall$bandageDuration();
        // A stored duration of zero or less means there is nothing to time the animation against.
        if (total <= 0) {
            stateMachine.update();
            return;
        }

        // A one-element array lets the lambda below hand the track index out, and -1 marks that
        // none was obtained.
        int[] track = new int[]{-1};

        stateMachine.processContextIfExist(context -> track[0] = context.getTrack(0, 1));
        // A negative index means no track was read from the context, so the normal update runs.
        if (track[0] < 0) {
            stateMachine.update();
            return;
        }

        // The bandage pose is timed to the configured use duration.
        long nanoseconds = (long) (EffectMath.animationSeconds(player.m_21252_(), partialTicks, total) * 1_000_000_000D);
        // BandageAnimationClock.with gets a predicate that matches only the runner on that track,
        // the time in nanoseconds from EffectMath.animationSeconds times 1e9, and the real update
        // as the action to run.
        BandageAnimationClock.with(runner -> stateMachine.getAnimationController().getAnimation(track[0]) == runner, nanoseconds, ((AnimationStateMachine<?>) (Object) stateMachine)::update);
    }
}
