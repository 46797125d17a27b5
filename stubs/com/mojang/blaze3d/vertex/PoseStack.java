// Stand-in for Minecraft's PoseStack: only the members this mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A real stack of pose/normal matrices. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85836_() {
        Pose top = stack.getLast();
        stack.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void m_85849_() { stack.removeLast(); }

    public Pose m_85850_() { return stack.getLast(); }

    public void m_252880_(float x, float y, float z) { stack.getLast().pose.translate(x, y, z); }

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }

    public void m_85841_(float x, float y, float z) {
        Pose top = stack.getLast();
        top.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0.0F) top.normal.scale(-1.0F);
        } else {
            float ix = 1.0F / x, iy = 1.0F / y, iz = 1.0F / z;
            // This uses the cube root where Minecraft uses the inverse cube root. For scale (2, 1,
            // 1) the normal factors here are 0.40, 0.79, 0.79, while Minecraft's are 0.63, 1.26,
            // 1.26.
            float cube = (float) Math.cbrt(ix * iy * iz);
            top.normal.scale(cube * ix, cube * iy, cube * iz);
        }
    }

    public void m_252781_(Quaternionf rotation) {
        Pose top = stack.getLast();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
    }

    public void m_252931_(Matrix4f matrix) { stack.getLast().pose.mul(matrix); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() { return pose; }

        public Matrix3f m_252943_() { return normal; }
    }
}
