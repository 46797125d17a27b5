/*
 * Lost Cities terrain rules for afterfall profiles. noise holds the ground up to city level: with
 * cityLevel 64, y 0 and noise -3, lifted is 65 and 62 falls below the limit of 65, so 0 is
 * returned.
 */
package com.ixrefen.compat;

public final class CityTerrainPolicy {
    private CityTerrainPolicy() {
    }

    public static boolean applies(String profile, boolean city) {
        return ("example_afterfall_v4".equals(profile)
                || String.valueOf(profile).startsWith("afterfall_mosslorn_review_"))
                && city;
    }

    public static double noise(int cityLevel, int y, float density, double noise) {
        int limit = cityLevel + 1;
        int lifted = (int) (limit + density * y * 6.0F);
        return lifted + (int) noise >= limit ? noise : limit - lifted;
    }
}
