/*
 * Works on the light FlashlightLightDataManager builds for another player, after the original
 * method has returned it. It multiplies the player's box matrix by the fresh hand transform and
 * asks GunFlashlightOptics for a lens point and a direction from that product. It then replaces
 * the result with a new ActiveFlashlight at those vectors.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.GunFlashlightHold;
import com.ixrefen.compat.client.GunFlashlightOptics;
import com.keerdm.flashlightmod.client.render.ActiveFlashlight;
import com.keerdm.flashlightmod.client.render.GlassPositionManager;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * For other players in a gun flashlight hold, emits the beam from the lens position and direction derived from the
 * fresh hand transform; cone, range, shadowing and intensity are kept from the original light.
 */
@Pseudo
@Mixin(targets = "com.keerdm.flashlightmod.client.render.FlashlightLightDataManager", remap = false)
public abstract class GunFlashlightLightMixin {
    @Inject(method = "buildOtherPlayerLight(Ljava/util/UUID;Lnet/minecraft/world/phys/Vec3;Lorg/joml/Matrix4f;F)Lcom/keerdm/flashlightmod/client/render/ActiveFlashlight;",
            at = @At("RETURN"), cancellable = true, require = 1)
    private static void afterfall$emitFromLens(UUID playerId, Vec3 playerPos, Matrix4f playerBox,
            float partialTick, CallbackInfoReturnable<ActiveFlashlight> reply) {
        ActiveFlashlight light = reply.getReturnValue();
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // If no light was built, no client level exists, or applies rejects what m_46003_ returns
        // for this id, the original light is kept.
        if (light == null || level == null || !GunFlashlightHold.applies(level.m_46003_(playerId))) return;

        GlassPositionManager.HandTransformData hand =
                GlassPositionManager.getFreshHandTransform(playerId);
        // Without fresh hand data, the original position and direction stay in use.
        if (hand == null) return;
        // A copy of playerBox is multiplied, so the caller's matrix stays unchanged. JOML's mul
        // computes playerBox × hand, so a point is moved by the hand transform first and then by
        // the box.
        Matrix4f dynamic = new Matrix4f(playerBox).mul(hand.transformMatrix);
        Vector3f lens = GunFlashlightOptics.lens(dynamic);
        Vector3f direction = GunFlashlightOptics.direction(dynamic);
        // Vector3f float components are widened into Vec3 doubles; only position and direction
        // change.
        reply.setReturnValue(new ActiveFlashlight(new Vec3(lens.x, lens.y, lens.z),
                new Vec3(direction.x, direction.y, direction.z), light.coneAngleCos,
                light.range, light.isShadowed, light.intensity));
    }
}
