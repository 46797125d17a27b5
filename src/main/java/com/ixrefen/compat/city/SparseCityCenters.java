/*
 * Caches city-center chunk positions by square tiles, so repeated range searches do not test every
 * chunk again. query tests each chunk of an uncached tile with the predicate, evicts the least
 * recently used tile past the cap, and then filters and sorts the hits. Every method locks the
 * instance, so the predicate runs under that lock.
 */
package com.ixrefen.compat.city;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BiPredicate;

public final class SparseCityCenters {

    /**
     * Puts x in the high 32 bits and z in the low 32, masking z so a negative value cannot fill
     * the high half: pack(1, -1) is 0x00000001FFFFFFFF, and the casts in query recover 1 and -1.
     */
    public static long pack(int x, int z) {
        return ((long) x << 32) | ((long) z & 0xFFFF_FFFFL);
    }

    private final int tileSize;
    private final int maxTiles;
    /**
     * Access order makes the first key the tile least recently read or written, which is the one
     * removed once the cap is passed.
     */
    private final LinkedHashMap<Long, List<Long>> tiles =
            new LinkedHashMap<>(64, 0.75F, true);

    public SparseCityCenters(int tileSize, int maxTiles) {
        if (tileSize <= 0 || maxTiles <= 0) {
            throw new IllegalArgumentException();
        }
        this.tileSize = tileSize;
        this.maxTiles = maxTiles;
    }

    public synchronized List<Long> query(int minX, int minZ, int maxX, int maxZ,
            BiPredicate<Integer, Integer> isCityCenter) {
        List<Long> result = new ArrayList<>();
        // floorDiv keeps negative chunks in the right tile: -1 / 16 would give tile 0, while
        // floorDiv gives -1, which covers -16 to -1.
        for (int tileX = Math.floorDiv(minX, tileSize);
                tileX <= Math.floorDiv(maxX, tileSize); tileX++) {
            for (int tileZ = Math.floorDiv(minZ, tileSize);
                    tileZ <= Math.floorDiv(maxZ, tileSize); tileZ++) {
                long key = pack(tileX, tileZ);
                List<Long> found = tiles.get(key);
                if (found == null) {
                    List<Long> generated = new ArrayList<>();
                    for (int offsetX = 0; offsetX < tileSize; offsetX++) {
                        for (int offsetZ = 0; offsetZ < tileSize; offsetZ++) {
                            int x = tileX * tileSize + offsetX;
                            int z = tileZ * tileSize + offsetZ;
                            if (isCityCenter.test(x, z)) {
                                generated.add(pack(x, z));
                            }
                        }
                    }
                    found = List.copyOf(generated);
                    tiles.put(key, found);
                    if (tiles.size() > maxTiles) {
                        Long oldest = tiles.keySet().iterator().next();
                        tiles.remove(oldest);
                    }
                }
                for (long entry : found) {
                    int x = (int) (entry >> 32);
                    int z = (int) entry;
                    // Tiles overhang the rectangle, so hits are trimmed to its inclusive bounds.
                    if (x >= minX && x <= maxX && z >= minZ && z <= maxZ) {
                        result.add(entry);
                    }
                }
            }
        }
        result.sort(Comparator.comparingInt((Long value) -> (int) (value >> 32))
                .thenComparingInt(value -> (int) ((long) value)));
        return result;
    }

    public synchronized void clear() {
        tiles.clear();
    }

    public synchronized int cachedTiles() {
        return tiles.size();
    }
}
