/*
 * Rewrites the clip name passed into punchy's PunchyAnimationManager.resolveNamedClip, putting
 * whatever LighterClient.selectInspectClip returns in its place before the method body reads it.
 */
package com.ixrefen.compat.lighter.mixin;

import com.ixrefen.compat.lighter.LighterClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Lets LighterClient swap the requested clip name before punchy resolves it.
 */
@Pseudo
@Mixin(targets = "punchy.client.animation.PunchyAnimationManager", remap = false)
abstract class InspectClipMixin {

    /**
     * The target takes two String parameters; argsOnly with ordinal = 0 picks the first one, and
     * require = 0 lets loading go on if the method is not found.
     */
    @ModifyVariable(
            method = "resolveNamedClip(Ljava/lang/String;Lnet/minecraft/client/Minecraft;"
                    + "Lnet/minecraft/world/InteractionHand;Ljava/lang/String;)"
                    + "Lpunchy/client/animation/data/AnimationClip;",
            at = @At("HEAD"), argsOnly = true, ordinal = 0,
            remap = false, require = 0)
    private static String afterfall$inspectWithBottle(String clipName) {
        return LighterClient.selectInspectClip(clipName);
    }
}
