/*
 * Allows a grenade only on every tenth tick with none active, and spreads delays over 400 to 1800.
 */
package com.ixrefen.compat;

public final class GrenadeBudget {
    private GrenadeBudget() {}
    public static boolean eligible(int tick, int active) {
        return Math.floorMod(tick, 10) == 0 && active < 1;
    }
    public static int delay(int index) {
        return 20 * 20 + Math.floorMod(index, 1401);
    }
}
