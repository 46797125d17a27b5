/*
 * Intercepts getRenderHand at HEAD and looks up the player for the given UUID in the current
 * client level. When GunFlashlightHold.applies accepts that player, it returns null without
 * running the original. Otherwise the original method picks the hand from the natural argument.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.GunFlashlightHold;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports no flashlight render hand for players in a gun flashlight hold, so their arms keep supporting the gun.
 */
@Pseudo
@Mixin(targets = "com.keerdm.flashlightmod.client.render.FlashlightArmBlendManager", remap = false)
public abstract class GunFlashlightRaisedMixin {
    @Inject(method = "getRenderHand(Ljava/util/UUID;Lnet/minecraft/world/InteractionHand;)Lnet/minecraft/world/InteractionHand;",
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$retainGunSupport(UUID id, InteractionHand natural,
            CallbackInfoReturnable<InteractionHand> reply) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // With no client level loaded, the original method always runs.
        if (level != null && GunFlashlightHold.applies(level.m_46003_(id))) {
            // Null is what callers receive as the hand here, and the natural argument is ignored
            // on this path.
            reply.setReturnValue(null);
        }
    }
}
