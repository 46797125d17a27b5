// Stand-in for Spatial GUI's RenderUtil: the screen transform config and how it is applied to a pose.
package org.tastytrash.spatialGUI.util;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Quaternionf;

public class RenderUtil {
    public record ScreenTransformConfig(float distance, float sideOffset, float heightOffset,
                                        float yawOffset, float pitchOffset, float scale) {
    }

    public static final class QuadBasis {
    }

    public static final class CylinderBasis {
    }

    /**
     * Moves the pose to distance along (dirX, dirY, dirZ) plus the side offset across the yaw and the
     * height offset, then turns it by yaw and pitch (plus the config's offsets, in degrees) and scales it.
     */
    public static void applyScreenTransform(PoseStack pose, boolean firstPerson, float yaw, float pitch,
                                            ScreenTransformConfig config, double dirX, double dirY, double dirZ) {
        double side = config.sideOffset();
        pose.m_85837_(dirX * config.distance() + Math.cos(yaw) * side,
                dirY * config.distance() + config.heightOffset(),
                dirZ * config.distance() + Math.sin(yaw) * side);
        pose.m_252781_(new Quaternionf().rotateY(-yaw + (float) Math.toRadians(config.yawOffset())));
        pose.m_252781_(new Quaternionf().rotateX(pitch + (float) Math.toRadians(config.pitchOffset())));
        pose.m_85841_(config.scale(), config.scale(), config.scale());
    }
}
