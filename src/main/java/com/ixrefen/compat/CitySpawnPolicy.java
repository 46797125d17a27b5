/*
 * Pure decisions for CitySpawns: which spawn reasons count as natural, which infectious types may
 * use caves, and whether a zombie spawn is blocked.
 */
package com.ixrefen.compat;

public final class CitySpawnPolicy {
    private CitySpawnPolicy() {
    }

    public static boolean natural(String type) {
        return "NATURAL".equals(type) || "CHUNK_GENERATION".equals(type);
    }

    public static boolean blocks(boolean zombie, String type, boolean city) {
        return blocks(zombie, type, city, null, false);
    }

    public static boolean caveType(String type) {
        return "infectious:mutant_zombie".equals(type)
                || "infectious:construction_worker_zombie".equals(type)
                || "infectious:hazmat_zombie".equals(type)
                || "infectious:zombie_miner".equals(type)
                || "infectious:zombie_miner_spawn".equals(type);
    }

    public static boolean caveGeometry(int floor, int ceiling, boolean sky, boolean solid) {
        return ceiling - floor >= 12 && !sky && solid;
    }

    /**
     * Blocks natural zombie spawns outside cities, except cave-type spawns flagged as in a cave.
     * The three-argument overload passes cave false, so it blocks every natural zombie spawn
     * outside cities.
     */
    public static boolean blocks(boolean zombie, String type, boolean city, String spawnType, boolean cave) {
        return zombie && natural(type) && !city && (!cave || !caveType(spawnType));
    }
}
