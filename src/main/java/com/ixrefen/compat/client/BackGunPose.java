/*
 * Applies a player's humanoid body-part transform to a pose stack, adding the bend of an active
 * player-animation emote when bending is enabled. attach finds the entity's humanoid model and
 * either calls bind with the "body" and "torso" bend values or only calls m_104299_ on the body
 * part.
 */
package com.ixrefen.compat.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.kosmx.playerAnim.core.impl.AnimationProcessor;
import dev.kosmx.playerAnim.core.util.Pair;
import dev.kosmx.playerAnim.impl.Helper;
import dev.kosmx.playerAnim.impl.IMutableModel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.joml.Quaternionf;

public final class BackGunPose {

    private BackGunPose() {
    }

    public static void attach(LivingEntity entity, PoseStack stack) {
        if (!(entity instanceof Player)) {
            return;
        }
        EntityRenderer<?> renderer = Minecraft.m_91087_()
                .m_91290_().m_114382_(entity);
        if (!(renderer instanceof LivingEntityRenderer<?, ?> living)
                || !(living.m_7200_() instanceof HumanoidModel<?> model)) {
            return;
        }
        AnimationProcessor animation = null;
        if (model instanceof IMutableModel mutable && mutable.getEmoteSupplier() != null) {
            animation = mutable.getEmoteSupplier().get();
        }
        if (animation != null && animation.isActive() && Helper.isBendEnabled()) {
            Pair<Float, Float> body = animation.getBend("body");
            Pair<Float, Float> torso = animation.getBend("torso");
            bind(stack, model.f_102810_, body.getLeft(), body.getRight(),
                    torso.getLeft(), torso.getRight());
        } else {
            model.f_102810_.m_104299_(stack);
        }
    }

    public static void bind(PoseStack stack, ModelPart body, float bodyYaw,
            float bodyPitch, float torsoYaw, float torsoPitch) {
        bend(stack, bodyYaw, -bodyPitch);
        body.m_104299_(stack);
        bend(stack, bodyYaw + torsoYaw, bodyPitch + torsoPitch);
    }

    private static void bend(PoseStack stack, float yaw, float pitch) {
        // A zero angle would leave the stack unchanged, so this return only skips work; yaw alone
        // has no effect.
        if (pitch == 0.0F) {
            return;
        }
        stack.m_252880_(0.0F, 0.375F, 0.0F);
        // The axis (cos(-yaw), 0, sin(-yaw)) is horizontal and unit length: yaw 0 gives the x
        // axis, and yaw π/2 gives (0, 0, -1). The rotation sits between two m_252880_ calls with y
        // values of 0.375 and -0.375.
        stack.m_252781_(new Quaternionf().rotateAxis(
                pitch, (float) Math.cos(-yaw), 0.0F,
                (float) Math.sin(-yaw)));
        stack.m_252880_(0.0F, -0.375F, 0.0F);
    }
}
