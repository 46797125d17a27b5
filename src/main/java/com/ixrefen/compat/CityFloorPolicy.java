/*
 * Thresholds for CityFloorIntegrity: which chunks qualify, what air depth counts as a gap, and how
 * many gap columns mean collapse.
 */
package com.ixrefen.compat;

public final class CityFloorPolicy {
    private CityFloorPolicy() {
    }

    /**
     * A null profile becomes "null" through String.valueOf and so fails both profile tests.
     */
    public static boolean eligible(String profile, boolean city, boolean building, boolean surfaceRail, boolean highway) {
        return ("example_afterfall_v4".equals(profile)
                || String.valueOf(profile).startsWith("afterfall_mosslorn_review_"))
                && city
                && !building
                && !surfaceRail
                && !highway;
    }

    public static boolean collapsed(int candidates) {
        return candidates >= 160;
    }

    public static boolean gap(int depth) {
        return depth >= 3 && depth <= 12;
    }
}
