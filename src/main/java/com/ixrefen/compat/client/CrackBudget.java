package com.ixrefen.compat.client;

/** Limits how many mid-range crack renders are allowed; near or outlined ones always pass. */
public final class CrackBudget {
    private static final int NEAR_BUDGET = 24;

    private int used;

    /** Restores the full allowance. */
    public void reset() {
        used = 0;
    }

    public boolean allow(double distanceSq, boolean outlined) {
        // Within 8 blocks (64 = 8²) it always passes. Beyond 24 blocks (576 = 24²) it never
        // passes. In between, 24 renders are allowed per reset.
        if (outlined || distanceSq <= 64.0) {
            return true;
        }
        if (distanceSq > 576.0 || used >= NEAR_BUDGET) {
            return false;
        }
        used++;
        return true;
    }
}
