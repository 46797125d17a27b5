/*
 * Picks a district id from a variation value for world ids with the expected prefix. For example,
 * 0.5 gives the urban id. A negative value gives null.
 */
package com.ixrefen.compat.mosslorn;

public final class MosslornDistricts {
    public static String select(String worldId, double variation) {
        if (worldId == null || !worldId.startsWith("afterfall_mosslorn_review_v7") || variation < 0.0) return null;
        return "afterfall_mosslorn:" + (variation >= 0.68 ? "review_city" : variation >= 0.40 ? "review_urban" : "review_residential");
    }
    private MosslornDistricts() {}
}
