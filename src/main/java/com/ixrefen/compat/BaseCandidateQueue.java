/*
 * Callers offer chunk coordinates with a ready time and later poll with the current time and an
 * assign predicate. poll returns the centre block of the first ready chunk the predicate accepts.
 */
package com.ixrefen.compat;

import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

/**
 * Bounded FIFO of chunks with a ready time (System.nanoTime). A chunk can be queued only once at a time.
 */
public final class BaseCandidateQueue {
    private record Pending(int x, int z, long ready, long key) {}
    private final ArrayBlockingQueue<Pending> queue;
    /**
     * Packed keys of chunks in the queue. An entry leaves on poll even when assign rejects it.
     */
    private final Set<Long> queued = ConcurrentHashMap.newKeySet();

    public BaseCandidateQueue(int capacity) {
        queue = new ArrayBlockingQueue<>(capacity);
    }

    public boolean offer(int chunkX, int chunkZ, long readyAt) {
        // X fills the high 32 bits and masked Z the low bits, so a negative Z cannot overwrite X;
        // (1, -1) becomes 0x1_FFFFFFFF.
        long key = ((long) chunkX << 32) ^ (chunkZ & 0xffff_ffffL);
        if (!queued.add(key)) return false;
        if (queue.offer(new Pending(chunkX, chunkZ, readyAt, key))) return true;
        // The queue is full, so the reservation is released and the chunk can be offered again.
        queued.remove(key);
        return false;
    }

    public int[] poll(long now, BiPredicate<Integer, Integer> assign) {
        // Examines at most 32 entries per call. Rejected entries are dropped, not requeued, and a
        // head that is not yet ready ends the scan.
        for (int i = 0; i < 32; ++i) {
            Pending peeked = queue.peek();
            if (peeked == null || now < peeked.ready) return null;
            Pending entry = queue.poll();
            if (entry == null) return null;
            queued.remove(entry.key);
            if (assign.test(entry.x, entry.z))
                return new int[] { (entry.x << 4) + 8, (entry.z << 4) + 8 };
        }
        return null;
    }
}
