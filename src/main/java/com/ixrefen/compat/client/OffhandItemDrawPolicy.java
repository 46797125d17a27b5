package com.ixrefen.compat.client;

/**
 * Pure side-specific suppression rule for LRTactical's double-weapon item rigs.
 */
public final class OffhandItemDrawPolicy {
    private OffhandItemDrawPolicy() {
    }

    /** True when the offhand item should not be drawn. */
    public static boolean hide(boolean doubleWeapon, boolean offhandTwoHand,
                               boolean offhandUsing, boolean mainhandUsing,
                               boolean enabled) {
        // Hides only while both hands share the same using state; a mismatch keeps the offhand
        // drawn.
        return doubleWeapon && offhandTwoHand && offhandUsing == mainhandUsing && enabled;
    }
}
