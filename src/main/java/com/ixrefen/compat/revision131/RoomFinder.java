package com.ixrefen.compat.revision131;

import com.ixrefen.compat.mosslorn.MosslornRooms;
import com.ixrefen.compat.revision124.RoomGeometry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.LongSupplier;

/** Candidate chunks, rooms and tower floors for indoor spawn spots. */
public final class RoomFinder {
    public record Chunk(int x, int z) {}

    /**
     * Chunks whose centre lies between minDistance - margin and maxDistance + margin from the
     * player, nearest first.
     */
    public static List<Chunk> chunks(double px, double pz, double margin, double minDistance, double maxDistance) {
        double low = Math.max(0, minDistance - margin), high = maxDistance + margin;
        int cx = (int) Math.floor(px) >> 4, cz = (int) Math.floor(pz) >> 4, reach = (int) Math.ceil(high / 16) + 1;
        List<Chunk> chunks = new ArrayList<>();
        for (int x = cx - reach; x <= cx + reach; x++) {
            for (int z = cz - reach; z <= cz + reach; z++) {
                double distance = Math.hypot(x * 16 + 8 - px, z * 16 + 8 - pz);
                if (distance >= low && distance <= high) chunks.add(new Chunk(x, z));
            }
        }
        chunks.sort(Comparator.comparingDouble(chunk -> Math.hypot(chunk.x() * 16 + 8 - px, chunk.z() * 16 + 8 - pz)));
        return chunks;
    }

    /**
     * Scans columns of a 5 by 5 grid in the chunk, starting at column start (0..24) and wrapping,
     * each over the six heights of the floor from floorBase. Returns block-centred x and z and the
     * absolute y of the first room spot that placement and capacity allow, or null when none does or
     * the deadline comes first.
     */
    public static double[] find(RoomGeometry.Probe probe, int chunkX, int chunkZ, int floorBase, int start, int columns,
                                long deadline, LongSupplier clock, MosslornRooms.Check placement, MosslornRooms.Check capacity) {
        for (int visit = 0; visit < Math.min(columns, 25); visit++) {
            int column = Math.floorMod(start + visit, 25);
            int x = chunkX * 16 + 1 + column % 5 * 3, z = chunkZ * 16 + 1 + column / 5 * 3;
            for (int y = floorBase; y < floorBase + 6; y++) {
                if (clock.getAsLong() >= deadline) return null;
                if (RoomGeometry.inside(probe, x, y, z) && placement.allows(x + 0.5, y, z + 0.5) && capacity.allows(x + 0.5, y, z + 0.5)) {
                    return new double[]{x + 0.5, y, z + 0.5};
                }
            }
        }
        return null;
    }

    /** Floor indices of a tower to try, nearest to the start floor first, upper floor before lower. */
    public static int[] towerFloors(int startFloor, int floors) {
        int[] order = new int[Math.max(0, floors)];
        int count = 0;
        for (int step = 0; count < order.length; step++) {
            if (startFloor + step < floors) order[count++] = startFloor + step;
            if (step > 0 && startFloor - step >= 0 && count < order.length) order[count++] = startFloor - step;
        }
        return order;
    }

    /** The cursor runs through every slot of the footprint on one floor before the next floor: {floorIndex, slot}. */
    public static int[] towerSlot(int cursor, int floorCount, int cells) {
        int index = Math.floorMod(cursor, floorCount * cells);
        return new int[]{index / cells, index % cells};
    }

    private RoomFinder() {
    }
}
