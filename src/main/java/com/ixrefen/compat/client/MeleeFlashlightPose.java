/*
 * Moves an arm part toward a raised pose by a blend factor clamped to [0, 1], then copies the
 * result onto the second part.
 */
package com.ixrefen.compat.client;

import net.minecraft.client.model.geom.ModelPart;

/** Blends an arm toward a raised flashlight pose and copies it onto the paired part. */
public final class MeleeFlashlightPose {
    private MeleeFlashlightPose() {
    }

    public static void apply(ModelPart arm, ModelPart body, boolean right,
            float zoom, float yaw, float roll, float amount) {
        var blend = Math.max(0.0F, Math.min(1.0F, amount));
        // With zoom 0 and yaw 0 the target pitch is -170°; with zoom 1 it is -260°. At blend 0
        // nothing changes.
        var pitch = (float) Math.toRadians(-170.0F - 90.0F * zoom + yaw);
        var sideRoll = (float) Math.toRadians((right ? 5 : -5) + roll);
        arm.f_104203_ += blend * (pitch - arm.f_104203_);
        arm.f_104204_ += blend * (sideRoll - arm.f_104204_);
        arm.f_104205_ *= 1.0F - blend;
        arm.f_104200_ += (right ? 1.5F : -1.5F) * blend;
        arm.f_104202_ -= blend;
        body.m_104315_(arm);
    }
}
