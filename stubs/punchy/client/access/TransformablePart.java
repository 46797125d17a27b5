// Stand-in for Punchy's TransformablePart: a model part with an explicit transform and a direct pose base.
package punchy.client.access;

import org.joml.Matrix4f;

public interface TransformablePart {
    Matrix4f punchy$getExplicitTransform();

    void punchy$setExplicitTransform(Matrix4f transform);

    boolean punchy$hasDirectPoseBase();

    void punchy$setDirectPoseBase(float x, float y, float z, float xRot, float yRot, float zRot,
            float xScale, float yScale, float zScale);

    void punchy$clearDirectPoseBase();

    float punchy$getDirectPoseBaseX();

    float punchy$getDirectPoseBaseY();

    float punchy$getDirectPoseBaseZ();

    float punchy$getDirectPoseBaseXRot();

    float punchy$getDirectPoseBaseYRot();

    float punchy$getDirectPoseBaseZRot();

    float punchy$getDirectPoseBaseXScale();

    float punchy$getDirectPoseBaseYScale();

    float punchy$getDirectPoseBaseZScale();
}
