package com.ixrefen.compat.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Poses the Flashlight Mod grip relative to the player-model arm. */
public final class GunFlashlightGrip {
    private GunFlashlightGrip() {
    }

    /**
     * Melee holds get a fixed offset in the arm's own frame; any other hold goes to the wrist
     * placement, with model used as the body matrix.
     */
    public static void apply(PoseStack stack, Matrix4f model, Matrix4f arm,
            boolean leftHand, boolean melee) {
        if (!melee) {
            apply(stack, model, arm, leftHand);
            return;
        }
        // Take the arm's pose, with a normal matrix derived from it.
        stack.m_252931_(arm);
        stack.m_85850_().m_252943_().mul(new Matrix3f(arm).invert().transpose());
        float side = leftHand ? -1.0F : 1.0F;
        stack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
        // Place the melee grip in arm-local coordinates.
        stack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        // Offsets are in sixteenths: 1/16 sideways (sign mirrored for the left hand), 2/16 along Y
        // and 10/16 back along Z.
        stack.m_252880_(side * (1.0F / 16.0F), 2.0F / 16.0F, -10.0F / 16.0F);
    }

    /** Places the flashlight at the wrist of the given arm. */
    public static void apply(PoseStack stack, Matrix4f body, Matrix4f arm, boolean leftHand) {
        /* Use the body matrix's rotation with its scale removed, positioned at
         * the arm's wrist. */
        Vector3f wrist = arm.transformPosition(new Vector3f(
                (leftHand ? 1.0F : -1.0F) / 16.0F, 9.0F / 16.0F, 0.0F));
        Matrix4f transform = new Matrix4f(body);
        Vector3f column = new Vector3f();
        float xScale = column.set(transform.m00(), transform.m01(), transform.m02()).length();
        float yScale = column.set(transform.m10(), transform.m11(), transform.m12()).length();
        float zScale = column.set(transform.m20(), transform.m21(), transform.m22()).length();
        // A near-zero scale on any axis would make 1/scale blow up, so a degenerate matrix keeps
        // its scale as it is.
        if (xScale > 0.0001F && yScale > 0.0001F && zScale > 0.0001F) {
            transform.scale(1.0F / xScale, 1.0F / yScale, 1.0F / zScale);
        }
        transform.setTranslation(wrist);
        stack.m_252931_(transform);
        // Multiplying the pose matrix does not update the normal matrix.
        stack.m_85850_().m_252943_().mul(new Matrix3f(transform).invert().transpose());
        stack.m_252880_(0.0F, 0.0F, 2.5F / 32.0F);
        stack.m_252781_(Axis.f_252529_.m_252977_(178.0F));
        // The ±0.5, 3.25, 3.5, -88° and -4.65 here match GunFlashlightOptics.handFrame and lens,
        // so change them together. With y = -4.65 and z = 0, the offsets come to about 0.213 and
        // -0.072 blocks.
        double angle = Math.toRadians(-88.0);
        double y = -4.65;
        double z = 0.00;
        stack.m_252880_(
                (leftHand ? -0.5F : 0.5F) / 16.0F,
                -(float) (Math.cos(angle) * y - Math.sin(angle) * z - 3.25) / 16.0F,
                -(float) (Math.sin(angle) * y + Math.cos(angle) * z - 3.5F) / 16.0F);
    }
}
