/*
 * Scatters trees, bushes, mossy rocks and ground cover over one 16x16 chunk. Every choice comes
 * from a stateless hash of the seed and world coordinates, so a feature near a chunk border is
 * worked out the same way from either side. Trees, bushes and rocks sit on jittered grids of 13, 6
 * and 9 blocks, and ground cover is chosen per block, in that order. All placements pass through
 * one Budget, so earlier passes use up room that later ones would need.
 */
package com.ixrefen.compat.mosslorn;

public final class NaturalOvergrowthPlan {
    /**
     * The shown code reads code 1 at y 0 as floor and code 0 above it as empty.
     */
    public interface Plot {
        int at(int x, int y, int z);
        void put(int x, int y, int z, String block);
        default void edge(int x, int y, int z, String block) {}
    }

    private NaturalOvergrowthPlan() {}

    // Stateless position hash with a splitmix-style finaliser.
    private static long hash(long seed, int x, int z, long salt) {
        long v = seed ^ ((long)x * 7146057691288625177L) ^ ((long)z * -7046029254386353131L) ^ salt;
        v ^= v >>> 30; v *= 0xBF58476D1CE4E5B9L; v ^= v >>> 27; v *= -7723592293110705685L; v ^= v >>> 31;
        return v;
    }
    /**
     * Keeps the top 53 bits and scales by 2^-53, giving a double in [0, 1).
     */
    private static double unit(long v) { return (v >>> 11) * 0x1.0p-53; }
    /**
     * floorMod keeps the result in [0, n) even for negative hashes.
     */
    private static int mod(long v, int n) { return Math.floorMod(v, n); }

    private static double smooth(double t) { return t * t * (3.0 - 2.0 * t); }
    // Smoothed value noise on a grid of the given cell size.
    private static double noise(long seed, int x, int z, int scale, long salt) {
        int x0 = Math.floorDiv(x, scale), z0 = Math.floorDiv(z, scale);
        // For scale 73 and x = 80, x0 = 1 and tx = smooth(7/73); the smoothstep flattens the slope
        // at lattice points so adjacent cells join without creases.
        double tx = smooth(Math.floorMod(x, scale) / (double)scale), tz = smooth(Math.floorMod(z, scale) / (double)scale);
        double a = unit(hash(seed, x0, z0, salt)), b = unit(hash(seed, x0+1, z0, salt));
        double c = unit(hash(seed, x0, z0+1, salt)), d = unit(hash(seed, x0+1, z0+1, salt));
        // Bilinear mix of four corner values, each in [0, 1), so the result also stays in [0, 1).
        return (a+(b-a)*tx)*(1-tz)+(c+(d-c)*tx)*tz;
    }
    private static boolean inside(int x, int z) { return x >= 0 && x < 16 && z >= 0 && z < 16; }

    // Caps the number of placements per chunk; positions outside the chunk go to Plot.edge.
    private static final class Budget {
        /**
         * left counts down from 700, and decorate reads it to hold back trees once fewer than 210
         * remain.
         */
        final Plot plot; int left = 700;
        Budget(Plot plot) { this.plot = plot; }
        void add(int x, int y, int z, String block) {
            if (left <= 0) return;
            // Out-of-chunk positions are handed over with no occupancy check and still use one
            // unit of budget.
            if (!inside(x, z)) { plot.edge(x, y, z, block); left--; return; }
            // Inside the chunk, y 0 only replaces a floor cell and higher y only fills an empty
            // cell; anything else is dropped without costing budget.
            if ((y == 0 && plot.at(x, 0, z) == 1) || (y > 0 && plot.at(x, y, z) == 0)) { plot.put(x, y, z, block); left--; }
        }
    }

    public static void decorate(Plot plot, long seed, int cx, int cz) {
        int floor = 0;
        for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) if (plot.at(x, 0, z) == 1) floor++;
        // Chunks with fewer than 16 floor cells out of 256 get nothing.
        if (floor < 16) return;
        Budget budget = new Budget(plot);
        int ox = cx * 16, oz = cz * 16;
        // Visits every 13-block cell overlapping the chunk; for cx = 1, ox = 16 and cells 1 to 2
        // cover blocks 13 to 38.
        for (int cellZ = Math.floorDiv(oz, 13); cellZ <= Math.floorDiv(oz + 15, 13); cellZ++)
        for (int cellX = Math.floorDiv(ox, 13); cellX <= Math.floorDiv(ox + 15, 13); cellX++) {
            long h = hash(seed, cellX, cellZ, 0x15L);
            // One candidate per cell at a hashed offset 0 to 12 on each axis.
            int wx = cellX * 13 + mod(h, 13), wz = cellZ * 13 + mod(h >>> 13, 13);
            int x = wx - ox, z = wz - oz;
            // Only trunks inside this chunk are built here; their crowns may spill over through
            // Plot.edge.
            if (!inside(x, z)) continue;
            // Acceptance chance runs from 0.28 to 0.76 along slow noise with a 73-block cell, so
            // tree cover thins and thickens over wide areas.
            double canopy = 0.28 + 0.48 * noise(seed, wx, wz, 73, 0x5EL);
            if (unit(hash(seed, cellX, cellZ, 0x16L)) > canopy) continue;
            // A tree yields to a neighbouring cell's tree that is close and has a lower hash.
            boolean alone = true;
            for (int dz = -1; alone && dz <= 1; dz++) for (int dx = -1; dx <= 1; dx++) {
                if (dx == 0 && dz == 0) continue;
                long n = hash(seed, cellX + dx, cellZ + dz, 0x15L);
                int nx = (cellX + dx) * 13 + mod(n, 13), nz = (cellZ + dz) * 13 + mod(n >>> 13, 13);
                // Squared distance under 49 means closer than 7 blocks; the unsigned hash order is
                // the same from both cells, so only one of a close pair is kept.
                if ((wx - nx) * (wx - nx) + (wz - nz) * (wz - nz) < 49 && Long.compareUnsigned(n, h) < 0) alone = false;
            }
            // Requiring 210 placements left keeps room for a crown and trunk.
            if (!alone || plot.at(x, 0, z) != 1 || budget.left < 210) continue;
            // Trunk height is 4, 5 or 6.
            int trunk = 4 + mod(h >>> 25, 3);
            boolean clear = true;
            // Tests the 3x3 columns from y 1 to one above the trunk top, but only those inside the
            // chunk.
            for (int dz = -1; dz <= 1; dz++) for (int dx = -1; dx <= 1; dx++) if (inside(x + dx, z + dz)) for (int y = 1; y <= trunk + 1; y++) if (plot.at(x + dx, y, z + dz) != 0) clear = false;
            if (!clear) continue;
            boolean birch = mod(h >>> 31, 5) == 0;
            String log = birch ? "birch_log" : "oak_log", leaves = birch ? "birch_leaves" : "oak_leaves";
            // Crown half-extents are 2 or 3 per axis, and a lean of -0.5, 0 or 0.5 shifts the
            // ellipsoid centre off the trunk.
            int ex = 2 + mod(h >>> 35, 2), ez = 2 + mod(h >>> 39, 2), ey = 2 + mod(h >>> 43, 2);
            double leanX = (mod(h >>> 47, 3) - 1) * 0.5, leanZ = (mod(h >>> 49, 3) - 1) * 0.5;
            // Ellipsoidal crown with a jittered edge, leaving the trunk column free below the top.
            for (int y = Math.max(3, trunk - ey + 1); y <= trunk + ey; y++)
            for (int dz = -ez; dz <= ez; dz++) for (int dx = -ex; dx <= ex; dx++) {
                double score = Math.pow((dx - leanX) / (ex + 0.25), 2) + Math.pow((dz - leanZ) / (ez + 0.25), 2)
                    + Math.pow((y - trunk - 0.3) / (ey + 0.2), 2);
                // The threshold varies per cell from 0.88 to 1.18, roughening the outline; dx = 2,
                // ex = 2, dz = 0, no lean and y = trunk give about 0.79 + 0.02 = 0.81, always
                // kept.
                if (score > 0.88 + unit(hash(h, dx + y * 11, dz, 0x37L)) * 0.30 || (dx == 0 && dz == 0 && y <= trunk)) continue;
                budget.add(x + dx, y, z + dz, leaves);
            }
            // Logs go in after the leaves; the crown skipped this column and Budget only fills
            // empty cells.
            for (int y = 1; y <= trunk; y++) budget.add(x, y, z, log);
        }
        for (int cellZ = Math.floorDiv(oz, 6); cellZ <= Math.floorDiv(oz + 15, 6); cellZ++)
        for (int cellX = Math.floorDiv(ox, 6); cellX <= Math.floorDiv(ox + 15, 6); cellX++) {
            // Low hash bits set the bush position, and the top bits, via unit, give the 46%
            // chance.
            long h = hash(seed, cellX, cellZ, 0x3DL); int x = cellX * 6 + mod(h, 6) - ox, z = cellZ * 6 + mod(h >>> 10, 6) - oz;
            if (!inside(x, z) || unit(h) > 0.46 || plot.at(x, 0, z) != 1 || plot.at(x, 1, z) != 0 || plot.at(x, 2, z) != 0) continue;
            // The plus shape is always placed; each diagonal corner is added with chance 0.6.
            for (int dz = -1; dz <= 1; dz++) for (int dx = -1; dx <= 1; dx++)
                if (dx == 0 || dz == 0 || unit(hash(h, dx, dz, 0x5BL)) > 0.4) budget.add(x + dx, 1, z + dz, "oak_leaves");
            budget.add(x, 2, z, "oak_leaves");
        }
        for (int cellZ = Math.floorDiv(oz, 9); cellZ <= Math.floorDiv(oz + 15, 9); cellZ++)
        for (int cellX = Math.floorDiv(ox, 9); cellX <= Math.floorDiv(ox + 15, 9); cellX++) {
            long h = hash(seed, cellX, cellZ, 0x51L); int x = cellX * 9 + mod(h, 9) - ox, z = cellZ * 9 + mod(h >>> 12, 9) - oz;
            // Rocks appear at 35% of 9-block cells whose spot is floor with two empty cells above.
            if (!inside(x, z) || unit(h) > 0.35 || plot.at(x, 0, z) != 1 || plot.at(x, 1, z) != 0 || plot.at(x, 2, z) != 0) continue;
            budget.add(x, 1, z, "mossy_cobblestone"); budget.add(x, 2, z, "mossy_cobblestone");
            // The vine only goes west of the rock when that cell is inside the chunk, never
            // through Plot.edge.
            if (x > 0) budget.add(x - 1, 1, z, "vine_east");
            // Andesite needs the east cell inside the chunk and on floor.
            if (x < 15 && plot.at(x + 1, 0, z) == 1) budget.add(x + 1, 1, z, "andesite");
        }
        for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) {
            if (plot.at(x, 0, z) != 1 || plot.at(x, 1, z) != 0 || plot.at(x, 2, z) != 0) continue;
            int wx = ox + x, wz = oz + z; long h = hash(seed, wx, wz, 0x6EL);
            // Per-block chance runs from 0.22 to 0.77 along noise with a 29-block cell.
            double density = 0.22 + 0.55 * noise(seed, wx, wz, 29, 0x71L);
            if (unit(h) > density) continue;
            // One in four accepted blocks also turns its floor into moss.
            if (mod(h >>> 14, 4) == 0) budget.add(x, 0, z, "moss_block");
            budget.add(x, 1, z, mod(h >>> 23, 5) == 0 ? "moss_carpet" : mod(h >>> 29, 3) == 0 ? "fern" : "grass");
        }
    }
}
