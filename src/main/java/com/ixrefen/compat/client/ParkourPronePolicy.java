package com.ixrefen.compat.client;

/** Decides whether first-person parkour prevents vanilla Pose.SWIMMING. */
public final class ParkourPronePolicy {
    private ParkourPronePolicy() {}

    /** Crawling is grounded-only so water, vaulting and sliding keep their vanilla pose. */
    public static boolean active(boolean proneHeld, boolean sneaking, boolean onGround,
                                 boolean inWater, boolean vaulting, boolean sliding, boolean riding) {
        // Either the prone key or sneaking starts a crawl, and any one of the other conditions
        // cancels it.
        return (proneHeld || sneaking) && onGround && !inWater && !vaulting && !sliding && !riding;
    }
}
