/*
 * Keeps one token bucket per player UUID: a new bucket starts with eight tokens, regains one per
 * five ticks of the caller's clock, and each allowed call spends one, while remove or clear drop
 * buckets so the next call starts full again.
 */
package com.ixrefen.compat.teams;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Wire-rate guard: a short burst, then one action every five ticks. */
public final class TeamRateLimit {
    private static final int CAPACITY = 8;
    private static final int REFILL_TICKS = 5;

    private static final class Bucket {
        long last;
        int tokens = CAPACITY;

        Bucket(long last) { this.last = last; }
    }

    private final Map<UUID, Bucket> buckets = new HashMap<>();

    public synchronized boolean allow(UUID player, long tick) {
        Bucket bucket = buckets.computeIfAbsent(player, key -> new Bucket(tick));
        // If the caller's tick goes backwards, elapsed is negative and no refill happens.
        long elapsed = tick - bucket.last;
        if (elapsed >= REFILL_TICKS) {
            // Example: a bucket emptied at tick 100 and checked at tick 112 gains 12 / 5 = 2
            // tokens, and last moves to 112, so the two leftover ticks are not carried forward.
            bucket.tokens = (int) Math.min(CAPACITY, bucket.tokens + elapsed / REFILL_TICKS);
            bucket.last = tick;
        }
        if (bucket.tokens == 0) return false;
        bucket.tokens--;
        return true;
    }

    public synchronized void remove(UUID player) { buckets.remove(player); }

    public synchronized void clear() { buckets.clear(); }
}
