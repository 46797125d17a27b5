/*
 * Matrix helpers for flashlight placement. handFrame offsets a pose by a fixed pixel offset and
 * tilts it -88° about X; lens and direction read a point and the forward -Z axis out of that
 * frame; armBend rotates a pose about a pivot.
 */
package com.ixrefen.compat.client;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class GunFlashlightOptics {
    private GunFlashlightOptics() {
    }

    public static Matrix4f handFrame(Matrix4f body, boolean leftHand) {
        // For the left hand the X offset is 0.5/16 = 0.03125; for the right hand it is -0.03125.
        return new Matrix4f(body)
                .translate((leftHand ? 0.5F : -0.5F) / 16.0F, -3.25F / 16.0F, -3.5F / 16.0F)
                .rotateX((float) Math.toRadians(-88.0));
    }

    public static Vector3f lens(Matrix4f handFrame) {
        return handFrame.transformPosition(new Vector3f(0.0F, -4.65F / 16.0F, -3.5F / 16.0F));
    }

    public static Vector3f direction(Matrix4f handFrame) {
        // transformDirection ignores translation, and normalize removes any scale in the frame.
        return handFrame.transformDirection(new Vector3f(0.0F, 0.0F, -1.0F)).normalize();
    }

    /** Rotates the arm pose by a PlayerAnimator bend about the elbow. */
    public static void armBend(PoseStack pose, float axis, float angle) {
        // Translate, rotate, translate back so the rotation pivots 0.25 up; axis 0 gives a
        // rotation about X.
        pose.m_252880_(0.0F, 0.25F, 0.0F);
        pose.m_252781_(new Quaternionf().rotateAxis(angle, (float) Math.cos(-axis), 0.0F,
                (float) Math.sin(-axis)));
        pose.m_252880_(0.0F, -0.25F, 0.0F);
    }
}
