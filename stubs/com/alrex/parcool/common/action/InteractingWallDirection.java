// Stand-in for ParCool's InteractingWallDirection: the direction toward a wall.
package com.alrex.parcool.common.action;

import net.minecraft.world.phys.Vec3;

public final class InteractingWallDirection {
    private final Vec3 vec;

    public InteractingWallDirection(Vec3 vec) { this.vec = vec; }

    public Vec3 asVec() { return vec; }
}
