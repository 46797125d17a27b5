/*
 * Quadruples damage once breached, using long math capped at Integer.MAX_VALUE, and cuts delays to
 * at most 10.
 */
package com.ixrefen.compat;

public final class BanditBreach {
    private BanditBreach() {}

    public static int damage(int base, boolean breached) {
        return breached
                ? (int) Math.min(Integer.MAX_VALUE, (long) base * 4L)
                : base;
    }

    public static long delay(boolean breached, long base) {
        return breached ? Math.min(10L, base) : base;
    }
}
