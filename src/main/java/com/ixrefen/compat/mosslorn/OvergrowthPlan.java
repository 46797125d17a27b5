/*
 * Decorates one 16x16 chunk with at most one oak tree, a few bushes, up to two mossy rocks and
 * patchy ground cover, all drawn from a java.util.Random seeded from the seed and chunk
 * coordinates. Every feature takes values from that one generator in turn, so adding, removing or
 * reordering a draw changes everything after it. Placement goes straight to Plot.put, and clear
 * first checks for floor with empty space above.
 */
package com.ixrefen.compat.mosslorn;

import java.util.Random;

public final class OvergrowthPlan {
    public interface Plot {
        int at(int x, int y, int z);
        void put(int x, int y, int z, String block);
    }

    public static void decorate(Plot plot, long seed, int cx, int cz) {
        Random random = new Random(seed ^ ((long) cx * 341873128712L) ^ ((long) cz * 132897987541L));
        int floor = 0;
        for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) {
            if (plot.at(x, 0, z) == 1) floor++;
        }
        // Needs at least 32 floor cells.
        if (floor < 32) return;

        // 78% of chunks try up to eight spots for a tree; x and z in 3 to 12 keep the radius-2
        // crown within columns 1 to 14.
        if (random.nextInt(100) < 78) for (int tries = 0; tries < 8; tries++) {
            int x = 3 + random.nextInt(10), z = 3 + random.nextInt(10);
            if (!clear(plot, x, z, 2, 7)) continue;
            for (int y = 4; y <= 7; y++) {
                // Layers 4 to 6 are 5x5 with corners cut and layer 7 is a 3x3 cap; the centre
                // stays open up to y 5 for the trunk.
                int radius = y == 7 ? 1 : 2;
                for (int dz = -radius; dz <= radius; dz++) for (int dx = -radius; dx <= radius; dx++) {
                    if (Math.abs(dx) == radius && Math.abs(dz) == radius && radius == 2) continue;
                    if (y <= 5 && dx == 0 && dz == 0) continue;
                    plot.put(x + dx, y, z + dz, "oak_leaves");
                }
            }
            for (int y = 1; y <= 5; y++) plot.put(x, y, z, "oak_log");
            break;
        }

        // The bound draws a fresh random value on every check.
        for (int i = 0; i < 3 + random.nextInt(2); i++) for (int tries = 0; tries < 6; tries++) {
            // x and z in 2 to 13 keep the 3x3 footprint inside the chunk.
            int x = 2 + random.nextInt(12), z = 2 + random.nextInt(12);
            if (!clear(plot, x, z, 1, 3)) continue;
            for (int dz = -1; dz <= 1; dz++) for (int dx = -1; dx <= 1; dx++) {
                if ((dx == 0 || dz == 0) || random.nextBoolean()) plot.put(x + dx, 1, z + dz, "oak_leaves");
            }
            plot.put(x, 2, z, "oak_leaves");
            break;
        }
        for (int i = 0; i < 2; i++) for (int tries = 0; tries < 6; tries++) {
            int x = 2 + random.nextInt(12), z = 2 + random.nextInt(12);
            if (!clear(plot, x, z, 1, 2)) continue;
            plot.put(x, 1, z, "mossy_cobblestone"); plot.put(x, 2, z, "mossy_cobblestone");
            // These extra cells get no check of their own, but clear with radius 1 already tested
            // them.
            plot.put(x + 1, 1, z, "mossy_cobblestone"); plot.put(x, 1, z + 1, "andesite");
            plot.put(x - 1, 1, z, "vine_east");
            break;
        }
        // The outermost ring of the chunk gets no ground cover.
        for (int z = 1; z < 15; z++) for (int x = 1; x < 15; x++) {
            if (plot.at(x, 0, z) != 1 || plot.at(x, 1, z) != 0 || plot.at(x, 2, z) != 0) continue;
            long wx = cx * 16L + x, wz = cz * 16L + z;
            // Denser ground cover in roughly a third of the 4x4 block patches.
            int hotspot = Math.floorMod(Math.floorDiv(wx, 4L) * 73428767L ^ Math.floorDiv(wz, 4L) * 91227119L ^ seed, 3) == 0 ? 77 : 42;
            if (random.nextInt(100) >= hotspot) continue;
            if (random.nextInt(4) == 0) plot.put(x, 0, z, "moss_block");
            // The fern draw happens only when the carpet draw misses, so the number of draws
            // varies per block.
            plot.put(x, 1, z, random.nextInt(5) == 0 ? "moss_carpet" : random.nextInt(3) == 0 ? "fern" : "grass");
        }
    }

    /**
     * Tests each column in the square for floor at y 0 and empty cells from y 1 to top; it does
     * not bound coordinates, so callers keep x and z away from the edge.
     */
    private static boolean clear(Plot plot, int x, int z, int radius, int top) {
        for (int dz = -radius; dz <= radius; dz++) for (int dx = -radius; dx <= radius; dx++) {
            if (plot.at(x + dx, 0, z + dz) != 1) return false;
            for (int y = 1; y <= top; y++) if (plot.at(x + dx, y, z + dz) != 0) return false;
        }
        return true;
    }
}
