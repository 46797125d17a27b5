/*
 * Exposes the asset manager's getAnimations method as an invoker, taking an animation id and
 * animator name and returning an Optional keyframe animation.
 */
package com.ixrefen.compat.mixin.client;

import com.tacz.guns.compat.playeranimator.animation.PlayerAnimatorAssetManager;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = PlayerAnimatorAssetManager.class, remap = false)
public interface TaczProneAnimationAccess {
    /**
     * The afterfall$ prefix keeps the added method's name distinct from the target's own
     * getAnimations.
     */
    @Invoker("getAnimations")
    Optional<KeyframeAnimation> afterfall$getProneAnimation(
            ResourceLocation animationId, String animatorName);
}
