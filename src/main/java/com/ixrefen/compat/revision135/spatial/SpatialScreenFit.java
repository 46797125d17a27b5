/*
 * Shrinks and moves the screen transform so the current screen's content stays within the camera
 * view. fit derives view half-extents from the game field of view and builds the user's transform
 * with RenderUtil.applyScreenTransform. It then pulls the screen centre toward the view axis
 * within a limit and lowers the scale until each sampled content corner lies inside the view and
 * in front of a near plane. Content corners come from SpatialContentBounds.normalized; a missing
 * renderer or window, or an unusable field of view, returns the user's config unchanged.
 */
package com.ixrefen.compat.revision135.spatial;

import com.ixrefen.compat.revision137.mixin.GameFovAccess;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.tastytrash.spatialGUI.SpatialGUI;
import org.tastytrash.spatialGUI.client.SpatialGUIClient;
import org.tastytrash.spatialGUI.render.SpatialGUIRenderer;
import org.tastytrash.spatialGUI.render.TextureTargetManager;
import org.tastytrash.spatialGUI.util.RenderUtil;

/**
 * Adjusts the Spatial GUI screen transform so the screen's content stays
 * inside the camera's view.
 */
public final class SpatialScreenFit {
    /**
     * Shrinks the view half-extents to 94 percent, leaving a border inside the visible frustum.
     */
    private static final float EDGE = 0.94F;
    /**
     * The screen centre may sit at most 60 percent of the way from the view axis to the view edge.
     */
    private static final float CENTRE_LIMIT = 0.6F;
    /**
     * Minimum forward distance kept between the camera and any sampled corner.
     */
    private static final float NEAR = 0.05F;

    private SpatialScreenFit() {}

    public static RenderUtil.ScreenTransformConfig fit(boolean firstPerson,
            RenderUtil.ScreenTransformConfig user) {
        Minecraft minecraft = Minecraft.m_91087_();
        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        if (minecraft == null || renderer == null || minecraft.f_91063_ == null) {
            return user;
        }
        Window window = minecraft.m_91268_();
        if (window == null || window.m_85443_() <= 0 || window.m_85444_() <= 0) {
            return user;
        }
        Camera camera = minecraft.f_91063_.m_109153_();
        // Field of view in degrees; values outside 1 to 179 would make the tangent degenerate, so
        // they return the user config.
        float fov = (float) ((GameFovAccess) minecraft.f_91063_).afterfall137$getFov(camera, minecraft.m_91296_(), true);
        if (!Float.isFinite(fov) || fov <= 1.0F || fov >= 179.0F || !Float.isFinite(user.scale())) {
            return user;
        }

        // The tangent of the half-angle is half the view height per unit of depth; for example 70
        // degrees gives tan 35 = 0.700, times 0.94 = 0.658, and a 16:9 window then gives halfX
        // 1.170.
        float halfY = (float) Math.tan(Math.toRadians(fov * 0.5D)) * EDGE;
        float halfX = halfY * window.m_85443_() / window.m_85444_();
        // Content aspect comes from the inventory render target when it has a positive height, and
        // otherwise from m_85441_ over m_85442_.
        float aspect = (float) window.m_85441_() / Math.max(1, window.m_85442_());
        TextureTargetManager targets = renderer.getTargetManager();
        TextureTarget target = targets == null ? null : targets.getInventoryTarget();
        if (target != null && target.f_83916_ > 0) {
            aspect = (float) target.f_83915_ / (float) target.f_83916_;
        }

        float yaw = (float) Math.toRadians(renderer.anchoredYaw());
        // Pitch is used only in first person and is clamped to the configured limit; otherwise the
        // transform is built with zero pitch.
        float pitch = firstPerson ? (float) Math.toRadians(Math.max(
            -SpatialGUI.config.firstPersonPitchClamp,
            Math.min(SpatialGUI.config.firstPersonPitchClamp, renderer.anchoredPitch()))) : 0.0F;

        float scale = Math.max(0.0F, user.scale());
        // Built from an identity pose so world holds only the screen transform; the last three
        // arguments are the direction vector derived from yaw and pitch.
        PoseStack local = new PoseStack();
        RenderUtil.applyScreenTransform(local, firstPerson, yaw, pitch, user,
            -Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch),
            Math.cos(yaw) * Math.cos(pitch));
        Matrix4f world = local.m_85850_().m_252922_();
        Vector3f center = world.transformPosition(new Vector3f());
        double cameraYaw = Math.toRadians(camera.m_90590_());
        double cameraPitch = Math.toRadians(camera.m_90589_());
        Vector3f forward = new Vector3f((float) (-Math.sin(cameraYaw) * Math.cos(cameraPitch)), (float) -Math.sin(cameraPitch), (float) (Math.cos(cameraYaw) * Math.cos(cameraPitch)));
        // horizontal is perpendicular to forward within the horizontal plane, and vertical is
        // their normalised cross product, giving the two axes across the view.
        Vector3f horizontal = new Vector3f((float) -Math.cos(cameraYaw), 0.0F, (float) -Math.sin(cameraYaw));
        Vector3f vertical = new Vector3f(horizontal).cross(forward).normalize();
        float centerRight = center.dot(horizontal);
        float centerUp = center.dot(vertical);
        float centerForward = center.dot(forward);
        // A centre less than 0.25 in front of the camera takes its distance from the origin, at
        // least 1, as depth, and anchored is pushed out to that depth.
        float depth = centerForward < 0.25F ? Math.max(1.0F, center.length()) : centerForward;
        float rightLimit = halfX * depth * CENTRE_LIMIT;
        float upLimit = halfY * depth * CENTRE_LIMIT;
        // Clamping, followed by fma along each axis, moves the centre only by the amount it lies
        // outside the limit, so a centre already within it stays put in that direction.
        float anchoredRight = clamp(centerRight, -rightLimit, rightLimit);
        float anchoredUp = clamp(centerUp, -upLimit, upLimit);
        Vector3f anchored = new Vector3f(center)
            .fma(anchoredRight - centerRight, horizontal)
            .fma(anchoredUp - centerUp, vertical)
            .fma(depth - centerForward, forward);

        boolean curved = firstPerson && SpatialGUI.config.curvedScreenEnabled
            && SpatialGUI.config.curvedScreenArcDegrees >= 5
            && SpatialGUI.config.curvedScreenArcDegrees <= 150;
        float arc = (float) Math.toRadians(SpatialGUI.config.curvedScreenArcDegrees);
        float[] content = SpatialContentBounds.normalized(minecraft.f_91080_, aspect);
        // Samples 0 and 1 are the content edges; a curved screen adds 33 columns across its arc.
        int lastSample = curved ? 34 : 1;
        for (int i = 0; i <= lastSample; i++) {
            // Curved column i maps to x = -aspect / 2 + aspect * (i - 2) / 32, so i = 2 is the
            // left screen edge and i = 34 the right; columns outside the content span are skipped
            // by the next check.
            float x = curved && i >= 2
                ? -aspect * 0.5F + aspect * (i - 2) / 32.0F
                : (i == 0 ? content[0] : content[2]);
            if (x < content[0] || x > content[2]) continue;
            float mappedX = x;
            float mappedZ = 0.0F;
            if (curved) {
                // Blends the sines and cosines of the two arc angles around x across 32 segments,
                // which places the point on a polyline of radius aspect / arc and puts its depth
                // in mappedZ.
                float position = (x / aspect + 0.5F) * 32.0F;
                int segment = Math.max(0, Math.min(31, (int) Math.floor(position)));
                float blend = position - segment;
                float leftAngle = -arc * 0.5F + arc * segment / 32.0F;
                float rightAngle = -arc * 0.5F + arc * (segment + 1) / 32.0F;
                mappedX = aspect / arc * ((float) Math.sin(leftAngle) * (1.0F - blend) + (float) Math.sin(rightAngle) * blend);
                mappedZ = aspect / arc * (1.0F - ((float) Math.cos(leftAngle) * (1.0F - blend) + (float) Math.cos(rightAngle) * blend));
            }
            for (int row = 0; row < 2; row++) {
                float y = row == 0 ? content[1] : content[3];
                // transformDirection ignores translation, so corner is an offset from center that
                // the scale multiplies.
                Vector3f corner = world.transformDirection(mappedX, y, mappedZ, new Vector3f());
                float right = corner.dot(horizontal);
                float up = corner.dot(vertical);
                float distance = corner.dot(forward);
                // Each limit keeps corners inside one view side: with world position anchored plus
                // scale times corner, the condition scale * (right - halfX * distance) <= halfX *
                // depth - anchoredRight gives scale <= numerator / denominator when the
                // denominator is positive.
                scale = limit(scale, right - halfX * distance, halfX * depth - anchoredRight);
                scale = limit(scale, -right - halfX * distance, halfX * depth + anchoredRight);
                scale = limit(scale, up - halfY * distance, halfY * depth - anchoredUp);
                scale = limit(scale, -up - halfY * distance, halfY * depth + anchoredUp);
                scale = limit(scale, -distance, depth - NEAR);
            }
        }

        float fittedDistance = user.distance();
        float fittedSide = user.sideOffset();
        float fittedHeight = user.heightOffset();
        // When the centre was moved, the anchored position is turned back into side, distance and
        // height offsets by rotating by yaw and dividing out the pitch cosine; a near-vertical
        // pitch returns the user config unchanged.
        if (anchored.distanceSquared(center) > 1e-10F) {
            float cosPitch = (float) Math.cos(pitch);
            if (Math.abs(cosPitch) < 0.000_01F) return user;
            fittedSide = anchored.x * (float) Math.cos(yaw) + anchored.z * (float) Math.sin(yaw);
            fittedDistance = (-anchored.x * (float) Math.sin(yaw) + anchored.z * (float) Math.cos(yaw)) / cosPitch;
            fittedHeight = anchored.y + (float) Math.sin(pitch) * fittedDistance;
        }
        // Small safety margin against rounding at the view edges.
        scale *= 0.9999F;
        return new RenderUtil.ScreenTransformConfig(fittedDistance, fittedSide, fittedHeight, user.yawOffset(), user.pitchOffset(), scale);
    }

    /**
     * Only a positive denominator constrains the scale, since otherwise the condition holds for
     * every non-negative scale; a negative ratio is clamped to zero.
     */
    private static float limit(float scale, float denominator, float numerator) {
        return denominator > 0.0F ? Math.min(scale, Math.max(0.0F, numerator / denominator)) : scale;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
