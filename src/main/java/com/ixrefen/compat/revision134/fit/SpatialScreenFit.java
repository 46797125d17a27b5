/*
 * Computes a ScreenTransformConfig that keeps the spatial screen inside the camera's view. It
 * builds the current pose with RenderUtil.applyScreenTransform and expresses the pose's centre and
 * edge points in a camera basis. The centre is clamped into a central part of the frustum, and the
 * scale is shrunk until the sampled edges clear four side planes and a near plane. The moved
 * centre is then turned back into distance, side and height offsets. A missing client object or an
 * out-of-range input returns the config unchanged.
 */
package com.ixrefen.compat.revision134.fit;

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

public final class SpatialScreenFit {
    /**
     * Narrows the half-angle tangent to 94%, so fitted edges stop short of the true view edge.
     */
    private static final float EDGE = 0.94f;
    /**
     * The centre may sit at most 60% of the way from the view axis to the narrowed edge.
     */
    private static final float CENTRE_LIMIT = 0.60f;
    /**
     * Smallest forward depth any sampled corner may reach.
     */
    private static final float NEAR = 0.05f;

    private SpatialScreenFit() {
    }

    public static RenderUtil.ScreenTransformConfig fit(boolean firstPerson, RenderUtil.ScreenTransformConfig current) {
        Minecraft minecraft = Minecraft.m_91087_();
        SpatialGUIRenderer renderer = SpatialGUIClient.renderer();
        if (minecraft == null || renderer == null || minecraft.f_91063_ == null) {
            return current;
        }
        Window window = minecraft.m_91268_();
        if (window == null || window.m_85443_() <= 0 || window.m_85444_() <= 0) {
            return current;
        }
        Camera camera = minecraft.f_91063_.m_109153_();
        float fieldOfView = (float) ((GameFovAccess) minecraft.f_91063_)
                .afterfall137$getFov(camera, minecraft.m_91296_(), true);
        // The field of view must lie strictly between 1 and 179 degrees so the half-angle tangent
        // stays finite and positive.
        if (!Float.isFinite(fieldOfView) || fieldOfView <= 1f || fieldOfView >= 179f
                || !Float.isFinite(current.scale())) {
            return current;
        }

        // This is the view's half-height per unit of forward depth. For example, 70° gives tan 35°
        // ≈ 0.700, times 0.94 ≈ 0.658, and a 16:9 ratio between the two window values makes
        // tangentX ≈ 1.170.
        float tangentY = (float) Math.tan(Math.toRadians(fieldOfView * 0.5f)) * EDGE;
        float tangentX = tangentY * window.m_85443_() / window.m_85444_();
        float inventoryAspect = (float) window.m_85441_() / Math.max(1, window.m_85442_());
        TextureTargetManager targets = renderer.getTargetManager();
        TextureTarget inventoryTarget = targets == null ? null : targets.getInventoryTarget();
        // The inventory target's own size overrides the window fallback; the zero check guards the
        // division, as Math.max(1, …) does above.
        if (inventoryTarget != null && inventoryTarget.f_83916_ > 0) {
            inventoryAspect = (float) inventoryTarget.f_83915_ / inventoryTarget.f_83916_;
        }

        float yaw = (float) Math.toRadians(renderer.anchoredYaw());
        // Outside first person the pitch is fixed at 0.
        float pitch = firstPerson
                ? (float) Math.toRadians(Math.max(-SpatialGUI.config.firstPersonPitchClamp,
                Math.min(SpatialGUI.config.firstPersonPitchClamp, renderer.anchoredPitch())))
                : 0f;
        PoseStack transform = new PoseStack();
        RenderUtil.applyScreenTransform(transform, firstPerson, yaw, pitch, current,
                -Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));

        Matrix4f matrix = transform.m_85850_().m_252922_();
        Vector3f center = matrix.transformPosition(new Vector3f());
        double yawRadians = Math.toRadians(camera.m_90590_());
        double pitchRadians = Math.toRadians(camera.m_90589_());
        Vector3f forward = new Vector3f(
                (float) (-Math.sin(yawRadians) * Math.cos(pitchRadians)),
                (float) (-Math.sin(pitchRadians)),
                (float) (Math.cos(yawRadians) * Math.cos(pitchRadians))
        );
        // right is horizontal and perpendicular to forward, and up = right × forward, normalized.
        // At camera angles 0 and 0 this gives forward (0,0,1), right (−1,0,0) and up (0,1,0).
        Vector3f right = new Vector3f((float) -Math.cos(yawRadians), 0f, (float) -Math.sin(yawRadians));
        Vector3f up = new Vector3f(right).cross(forward).normalize();
        float centerRight = center.dot(right);
        float centerUp = center.dot(up);
        float centerForward = center.dot(forward);
        // A centre behind or almost beside the camera (forward component under 0.25) uses its
        // distance, at least 1. For example, forward −0.5 with length 3 gives 3, while forward 2
        // gives 2.
        float anchored = centerForward < 0.25f ? Math.max(1f, center.length()) : centerForward;
        // Keep the screen centre within a fraction of the view frustum.
        float targetRight = clamp(centerRight, -tangentX * anchored * CENTRE_LIMIT,
                tangentX * anchored * CENTRE_LIMIT);
        float targetUp = clamp(centerUp, -tangentY * anchored * CENTRE_LIMIT,
                tangentY * anchored * CENTRE_LIMIT);
        // target keeps the clamped offsets and moves forward to anchored. For example, tangentX
        // 1.170 and anchored 2 allow ±1.404, so a centerRight of 2.0 becomes 1.404.
        Vector3f target = new Vector3f(center).fma(targetRight - centerRight, right)
                .fma(targetUp - centerUp, up)
                .fma(anchored - centerForward, forward);

        // Curvature applies only in first person with an arc of 5 to 150 degrees; otherwise the
        // flat path is used.
        boolean curved = firstPerson
                && SpatialGUI.config.curvedScreenEnabled
                && SpatialGUI.config.curvedScreenArcDegrees >= 5
                && SpatialGUI.config.curvedScreenArcDegrees <= 150;
        float arc = (float) Math.toRadians(SpatialGUI.config.curvedScreenArcDegrees);
        float visibleScale = Math.max(0f, current.scale());
        // Shrink the scale until every sampled screen edge lies inside the frustum.
        for (int sample = 0; sample <= (curved ? 32 : 1); sample++) {
            // Curved screens take 33 samples across the arc and flat ones take the two ends. The
            // curved points lie on a circle of radius aspect/arc, so the arc length equals the
            // flat width. For example, aspect 1.6 and arc 90° give radius ≈ 1.019, with the ends
            // at x ≈ ±0.720 and z ≈ 0.298.
            float progress = curved ? -arc * 0.5f + arc * sample / 32f : 0f;
            float x = curved
                    ? inventoryAspect / arc * (float) Math.sin(progress)
                    : sample == 0 ? -inventoryAspect * 0.5f : inventoryAspect * 0.5f;
            float z = curved
                    ? inventoryAspect / arc * (1f - (float) Math.cos(progress)) : 0f;
            for (int y : new int[]{-1, 1}) {
                // transformDirection drops the translation, so point is the corner's offset from
                // the centre at y = ±0.5.
                Vector3f point = transform.m_85850_().m_252922_().transformDirection(x, y * 0.5f, z, new Vector3f());
                float along = point.dot(right);
                float vertical = point.dot(up);
                float depth = point.dot(forward);
                // Each bound treats s·point as the corner's offset from target. For the right
                // plane, targetRight + s·along ≤ tangentX·(anchored + s·depth) rearranges to
                // s·(along − tangentX·depth) ≤ tangentX·anchored − targetRight.
                visibleScale = limit(visibleScale, along - tangentX * depth, tangentX * anchored - targetRight);
                visibleScale = limit(visibleScale, -along - tangentX * depth, tangentX * anchored + targetRight);
                visibleScale = limit(visibleScale, vertical - tangentY * depth, tangentY * anchored - targetUp);
                visibleScale = limit(visibleScale, -vertical - tangentY * depth, tangentY * anchored + targetUp);
                // Near bound: anchored + s·depth must stay at least NEAR.
                visibleScale = limit(visibleScale, -depth, anchored - NEAR);
            }
        }

        float distance = current.distance();
        float side = current.sideOffset();
        float height = current.heightOffset();
        // The offsets are recomputed only when the clamp actually moved the centre.
        if (target.distanceSquared(center) > 1.0e-10f) {
            float cosine = (float) Math.cos(pitch);
            // With pitch near ±90° the cosine is about zero and the division below would blow up.
            if (Math.abs(cosine) < 1.0e-5f) {
                return current;
            }
            // At yaw 0 and pitch 0 this gives side = target.x, distance = target.z and height =
            // target.y.
            side = target.x * (float) Math.cos(yaw) + target.z * (float) Math.sin(yaw);
            distance = (-target.x * (float) Math.sin(yaw) + target.z * (float) Math.cos(yaw)) / cosine;
            height = target.y + (float) Math.sin(pitch) * distance;
        }
        // Shrinking by 0.01% (for example 0.8 → 0.79992) leaves the limiting corners just inside
        // their planes.
        return new RenderUtil.ScreenTransformConfig(distance, side, height, current.yawOffset(),
                current.pitchOffset(), visibleScale * 0.9999f);
    }

    /**
     * A non-positive coefficient means a larger scale never crosses that plane, so current is
     * kept. Otherwise the result is floored at 0: limit(1, 0.5, 0.3) = 0.6 and limit(1, 0.5, −0.1)
     * = 0.
     */
    private static float limit(float current, float coefficient, float allowed) {
        return coefficient > 0f ? Math.min(current, Math.max(0f, allowed / coefficient)) : current;
    }

    private static float clamp(float value, float lower, float upper) {
        return Math.max(lower, Math.min(upper, value));
    }
}
