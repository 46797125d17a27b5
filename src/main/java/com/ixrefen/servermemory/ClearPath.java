/*
 * Checks whether an axis-aligned box sits in free space. It validates the box, then scans the grid
 * cells around it through a caller-supplied Probe. The Probe is asked about loading for the whole
 * range first, and about collision boxes only after every cell is loaded. The box fails if any
 * reported box overlaps it by more than 1.0E-6 on all three axes, so faces that merely touch do
 * not block.
 */
package com.ixrefen.servermemory;

import java.util.List;

public final class ClearPath {
    private ClearPath() {
    }

    public record Box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    }

    public interface Probe {
        boolean loaded(int x, int y, int z);

        List<Box> collisions(int x, int y, int z);
    }

    private static boolean finite(Box box) {
        return Double.isFinite(box.minX) && Double.isFinite(box.minY) && Double.isFinite(box.minZ)
                && Double.isFinite(box.maxX) && Double.isFinite(box.maxY) && Double.isFinite(box.maxZ);
    }

    private static boolean intersects(Box a, Box b) {
        return a.maxX > b.minX + 1.0E-6 && a.minX < b.maxX - 1.0E-6
                && a.maxY > b.minY + 1.0E-6 && a.minY < b.maxY - 1.0E-6
                && a.maxZ > b.minZ + 1.0E-6 && a.minZ < b.maxZ - 1.0E-6;
    }

    public static boolean passable(Box start, Probe probe) {
        if (!finite(start) || start.minX >= start.maxX || start.minY >= start.maxY || start.minZ >= start.maxZ
                || start.maxX - start.minX > 8.0 || start.maxY - start.minY > 12.0
                || start.maxZ - start.minZ > 8.0
                || Math.abs(start.minX) > 30_000_000 || Math.abs(start.maxX) > 30_000_000
                || Math.abs(start.minZ) > 30_000_000 || Math.abs(start.maxZ) > 30_000_000) {
            return false;
        }
        // The range is widened by one cell on each side, and the epsilon keeps a face lying on a
        // grid line from adding a cell. Example: minX 2.0 gives floor(2.000001) - 1 = 1, and maxX
        // 3.0 gives floor(2.999999) + 1 = 3.
        int minX = (int) Math.floor(start.minX + 1.0E-6) - 1;
        int maxX = (int) Math.floor(start.maxX - 1.0E-6) + 1;
        int minY = (int) Math.floor(start.minY + 1.0E-6) - 1;
        int maxY = (int) Math.floor(start.maxY - 1.0E-6) + 1;
        int minZ = (int) Math.floor(start.minZ + 1.0E-6) - 1;
        int maxZ = (int) Math.floor(start.maxZ - 1.0E-6) + 1;
        long cells = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
        // A unit box on integer bounds spans 3 cells per axis, 27 in all; ranges over 128 cells
        // are refused.
        if (cells > 128L) return false;
        for (int x = minX; x <= maxX; x++) for (int y = minY; y <= maxY; y++) for (int z = minZ; z <= maxZ; z++) {
            if (!probe.loaded(x, y, z)) return false;
        }
        int count = 0;
        for (int x = minX; x <= maxX; x++) for (int y = minY; y <= maxY; y++) for (int z = minZ; z <= maxZ; z++) {
            for (Box box : probe.collisions(x, y, z)) {
                // The 256 cap counts boxes across all cells, not per cell.
                if (++count > 256 || !finite(box) || intersects(start, box)) return false;
            }
        }
        return true;
    }
}
