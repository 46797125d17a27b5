/*
 * Tests strict overlap of minimum..maximum with center±radius, so boxes that only touch at an edge
 * do not count.
 */
package com.ixrefen.compat;

public final class AxisWindow {
    private AxisWindow() {}

    public static boolean overlaps(double minimum, double maximum,
                                   double center, double radius) {
        return maximum > center - radius && minimum < center + radius;
    }
}
