/*
 * Registers the afterfall_compat mod. A static block sets lc2h system properties that turn
 * multichunk boundary stitching off, pin the multichunk, precompute and building-info parallelism
 * at 1, and set the building-info timings; the constructor only logs a startup line.
 */
package com.ixrefen.compat;

import net.minecraftforge.fml.common.Mod;

@Mod("afterfall_compat")
public final class AfterfallCompat {
    public static final String MOD_ID = "afterfall_compat";

    static {
        // Set while this class loads, before LC2H reads them.
        System.setProperty("lc2h.multichunk.boundaryStitch", "false");
        System.setProperty("lc2h.multichunk.parallelism", "1");
        System.setProperty("lc2h.multichunk.precomputeParallelism", "1");
        System.setProperty("lc2h.buildinginfo.parallelism", "1");
        System.setProperty("lc2h.buildinginfo.invalidateSuppressMs", "250");
        System.setProperty("lc2h.buildinginfo.cacheTtlMs", "30000");
    }

    public AfterfallCompat() {
        System.out.println("[Afterfall Compat] LC2H multibuilding safety and Doomsday bed orientation fixes are active.");
    }
}
