/*
 * Keeps a caravan leader's route cycle in its tag compound. arrived() sets a dwell, and ready()
 * opens once both NEXT and DWELL pass. depart() records a target with a 1200-tick deadline, and
 * failed() backs off exponentially.
 */
package com.ixrefen.compat.caravan;

import net.minecraft.nbt.CompoundTag;

public final class CaravanRouteState {
    public static final String NEXT = "af_route_next", DWELL = "af_route_dwell", MOVING = "af_route_moving";
    public static final String DEADLINE = "af_route_deadline", FAILURES = "af_route_failures", HOLD = "af_route_hold";

    private CaravanRouteState() {}

    /**
     * Only a compound without DWELL is seeded, as if the unit had just arrived; later calls leave
     * existing timers alone.
     */
    public static void initialize(CompoundTag tags, long now, int jitter) {
        if (!tags.m_128425_(DWELL, 99)) arrived(tags, now, jitter);
    }

    public static boolean ready(CompoundTag tags, long now) {
        return now >= tags.m_128454_(NEXT) && now >= tags.m_128454_(DWELL);
    }

    public static void depart(CompoundTag tags, long now, int x, int y, int z) {
        tags.m_128405_("af_route_x", x);
        tags.m_128405_("af_route_y", y);
        tags.m_128405_("af_route_z", z);
        tags.m_128379_(MOVING, true);
        tags.m_128356_(DEADLINE, now + 1200L);
        tags.m_128356_(NEXT, now + 120L);
    }

    /**
     * Dwell is 2400 plus the jitter folded into 0..1200; for example, jitter -5 gives 1196, so the
     * dwell is 3596 ticks. The failure count resets to zero.
     */
    public static void arrived(CompoundTag tags, long now, int jitter) {
        tags.m_128379_(MOVING, false);
        tags.m_128405_(FAILURES, 0);
        tags.m_128356_(DWELL, now + 2400L + Math.floorMod(jitter, 1201));
        tags.m_128356_(NEXT, now + 120L);
    }

    /**
     * Failures cap at 4, so successive delays are 240, 480, 960 and then 1200, because 1920 is
     * clamped.
     */
    public static void failed(CompoundTag tags, long now) {
        int failures = Math.min(4, tags.m_128451_(FAILURES) + 1);
        tags.m_128405_(FAILURES, failures);
        tags.m_128379_(MOVING, false);
        tags.m_128356_(NEXT, now + Math.min(1200L, 120L << failures));
    }
}
