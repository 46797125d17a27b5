/*
 * Builds a box over the upper part of a body box: 0.20 wider on each horizontal side, with the
 * lower bound raised 0.65 and the top raised 0.10.
 */
package com.ixrefen.compat;

import net.minecraft.world.phys.AABB;

public final class CabExposure {
    private CabExposure() {
    }

    public static AABB upperBody(AABB body) {
        return new AABB(
                body.f_82288_ - 0.20,
                body.f_82289_ + 0.65,
                body.f_82290_ - 0.20,
                body.f_82291_ + 0.20,
                body.f_82292_ + 0.10,
                body.f_82293_ + 0.20
        );
    }
}
