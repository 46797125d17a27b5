/*
 * Hooks TaCZ's static setRotationAnglesHead at HEAD for any living entity that
 * EmoteActionGuard.ownsPose accepts. It calls PlayerAnimatorCompat.stopAllAnimation on that entity
 * before cancelling. priority 1200, above the default of 1000, sets this mixin's order against
 * other mixins on InnerThirdPersonManager.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.emotes.EmoteActionGuard;
import com.tacz.guns.client.animation.third.InnerThirdPersonManager;
import com.tacz.guns.compat.playeranimator.PlayerAnimatorCompat;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips TaCZ's third-person gun pose and stops its animations while an emote owns the entity's pose.
 */
@Mixin(value = InnerThirdPersonManager.class, remap = false, priority = 1200)
public abstract class EmoteGunPoseMixin {
    @Inject(method = "setRotationAnglesHead", at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$gesturePose(LivingEntity player, ModelPart head, ModelPart arms,
            ModelPart body, ModelPart leftLeg, float ageInTicks, CallbackInfo callback) {
        if (EmoteActionGuard.ownsPose(player)) {
            // The stop is repeated on every call while ownsPose holds, not only when the emote
            // begins.
            PlayerAnimatorCompat.stopAllAnimation(player);
            // Cancelling at HEAD leaves the head, arms, body and legs untouched by this method for
            // the frame.
            callback.cancel();
        }
    }
}
