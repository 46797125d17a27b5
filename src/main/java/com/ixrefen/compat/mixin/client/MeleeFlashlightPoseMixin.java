/*
 * Runs inside LivingEntityRenderer.m_7392_ just after the model's m_6973_ call, so its arm edits
 * build on the freshly set angles. It keeps only third-person passes on players that both isMelee
 * and applies accept. It reads the player's raised blend, computes a swing amount, and passes the
 * chosen arm, its sleeve, head angles in degrees and the blend to MeleeFlashlightPose.apply.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.GunFlashlightHold;
import com.ixrefen.compat.client.MeleeFlashlightPose;
import com.keerdm.flashlightmod.client.render.FlashlightArmBlendManager;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the raised flashlight pose to a melee-holding player's arm and sleeve right after the model's
 * rotation angles are set, scaled by the flashlight's raised blend.
 */
@Mixin(value = LivingEntityRenderer.class, remap = false)
public abstract class MeleeFlashlightPoseMixin {
    /**
     * shift = AFTER places the hook after m_6973_ returns, and require = 1 makes a missing call
     * site fail at load.
     */
    @Inject(method = "m_7392_(Lnet/minecraft/world/entity/LivingEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;"
            + "Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At(value = "INVOKE", shift = At.Shift.AFTER,
                    target = "Lnet/minecraft/client/model/EntityModel;m_6973_(Lnet/minecraft/world/entity/Entity;"
                            + "FFFFF)V"), require = 1)
    private void afterfall$raiseMeleeFlashlight(LivingEntity entity, float yaw, float partialTick, PoseStack pose,
                                                MultiBufferSource buffers, int light, CallbackInfo ci) {
        if (FirstPersonMode.isFirstPersonPass() || !(entity instanceof Player player) || !GunFlashlightHold.isMelee(player)
                || !GunFlashlightHold.applies(player)) return;

        float blend = FlashlightArmBlendManager.getRaisedBlend(player.m_20148_(), partialTick);
        // Blends at or below 0.0005 count as zero, so a near-zero raise does not touch the model.
        if (blend <= 0.0005F) return;

        // Only a PlayerModel has the arm, sleeve and head fields used below; other models are left
        // unchanged.
        if (!(((LivingEntityRenderer<?, ?>) (Object) this).m_7200_() instanceof PlayerModel<?> model)) return;
        // Swing is 1 when m_21209_ is true. Otherwise, if m_21255_ is true, it is (m_21256_ +
        // partialTick) squared over 100 passed through Mth.m_14036_ with bounds 0 and 1; for
        // example, 5 ticks plus 0.5 gives 30.25 / 100 = 0.3025. In all other cases it is m_20998_
        // at the partial tick.
        float swing = player.m_21209_() ? 1.0F : player.m_21255_()
                ? Mth.m_14036_(((float) player.m_21256_() + partialTick)
                * ((float) player.m_21256_() + partialTick) / 100.0F, 0.0F, 1.0F)
                : player.m_20998_(partialTick);
        // When m_5737_ is RIGHT, f_102812_ and f_103374_ are used, otherwise f_102811_ and
        // f_103375_; the same flag is passed to apply.
        boolean right = player.m_5737_() == HumanoidArm.RIGHT;
        // Head angles f_104203_ and f_104204_ are converted from radians to degrees here, so 0.5
        // rad becomes about 28.6 degrees.
        MeleeFlashlightPose.apply(
                right ? model.f_102812_ : model.f_102811_,
                right ? model.f_103374_ : model.f_103375_,
                right, swing, (float) Math.toDegrees(model.f_102808_.f_104203_),
                (float) Math.toDegrees(model.f_102808_.f_104204_), blend);
    }
}
