// Stand-in for ParCool's VectorUtil: the horizontal unit vector of a yaw angle.
package com.alrex.parcool.util;

import net.minecraft.world.phys.Vec3;

public final class VectorUtil {
    public static Vec3 fromYawDegree(double yawDegree) {
        double radian = Math.toRadians(yawDegree);
        return new Vec3(-Math.sin(radian), 0, Math.cos(radian));
    }
}
