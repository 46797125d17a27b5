/*
 * Bandit grace: blocks a candidate during ticks 0 to 47999 unless it is controlled, owned or
 * exempt.
 */
package com.ixrefen.compat;

public final class EarlyBanditGrace {
    private EarlyBanditGrace() {}
    public static boolean active(long ticks) { return ticks >= 0 && ticks < 48000L; }
    public static boolean blocks(long ticks, boolean candidate, boolean controlled, boolean owned,
            boolean exempt) {
        return active(ticks) && candidate && !controlled && !owned && !exempt;
    }
}
