/*
 * Buffers values by block position, grouped by the 16×16 chunk column that holds them, until that
 * column's entries are taken. offer files an entry under its chunk key, take removes and returns
 * one chunk's entries in the order they were offered, and snapshot copies every entry without
 * removing any. Every method synchronizes on the instance.
 */
package com.ixrefen.compat.mosslorn;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CanopyMailbox<T> {
    public record Entry<T>(int x, int y, int z, int base, T value) {}
    private final Map<Long, LinkedHashMap<String, Entry<T>>> pending = new LinkedHashMap<>();
    // Packs chunk X into the high and chunk Z into the low 32 bits.
    public static long chunk(int x, int z) { return ((long) x << 32) ^ ((long) z & 4294967295L); }
    public synchronized void offer(int x, int y, int z, int base, T value) {
        // floorDiv keeps negative coordinates in the right chunk: x = -1 gives chunk -1, where
        // plain division would give 0.
        long key = chunk(Math.floorDiv(x, 16), Math.floorDiv(z, 16));
        LinkedHashMap<String, Entry<T>> chunk = pending.get(key);
        if (chunk == null) {
            // At most 512 chunks are held. A new chunk evicts the one inserted earliest, and that
            // chunk's entries are lost.
            if (pending.size() >= 512) pending.remove(pending.keySet().iterator().next());
            chunk = new LinkedHashMap<>(); pending.put(key, chunk);
        }
        // Each chunk holds at most 256 entries, and later offers are dropped. A repeated position
        // keeps its first value.
        if (chunk.size() < 256) chunk.putIfAbsent(x + ":" + y + ":" + z, new Entry<>(x, y, z, base, value));
    }
    public synchronized List<Entry<T>> take(int chunkX, int chunkZ) {
        LinkedHashMap<String, Entry<T>> chunk = pending.remove(chunk(chunkX, chunkZ));
        return chunk == null ? List.of() : List.copyOf(chunk.values());
    }
    public synchronized int targets() { return pending.size(); }
    public synchronized List<Entry<T>> snapshot() {
        ArrayList<Entry<T>> out = new ArrayList<>();
        for (LinkedHashMap<String, Entry<T>> chunk : pending.values()) out.addAll(chunk.values());
        return List.copyOf(out);
    }
    public synchronized boolean empty() { return pending.isEmpty(); }
}
