/*
 * Stops TACZ's third-person head animation for corpse dummy players. For a DummyPlayer, all
 * player-animator animations on it are stopped and setRotationAnglesHead is skipped, leaving the
 * pose to other code such as the reset in CorpsePoseMixin. Every other entity goes through the
 * original method unchanged.
 */
package com.ixrefen.compat.mixin.client;

import com.tacz.guns.client.animation.third.InnerThirdPersonManager;
import com.tacz.guns.compat.playeranimator.PlayerAnimatorCompat;

import de.maxhenkel.corpse.entities.DummyPlayer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = InnerThirdPersonManager.class, remap = false)
public abstract class CorpseGunAnimationMixin {
    @Inject(
            method = "setRotationAnglesHead(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/client/model/geom/ModelPart;Lnet/minecraft/client/model/geom/ModelPart;Lnet/minecraft/client/model/geom/ModelPart;Lnet/minecraft/client/model/geom/ModelPart;F)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 1)
    private static void afterfall$stillCorpse(
            LivingEntity entity,
            ModelPart head,
            ModelPart body,
            ModelPart hat,
            ModelPart rightArm,
            float partial,
            CallbackInfo info) {
        // Only DummyPlayer instances are affected; living players and other entities keep TACZ's
        // head handling.
        if (!(entity instanceof DummyPlayer)) {
            return;
        }
        PlayerAnimatorCompat.stopAllAnimation(entity, 0);
        info.cancel();
    }
}
