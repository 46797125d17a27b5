/*
 * Deduplicating, bounded queue of refresh targets keyed by id, with a per-id cooldown. offer
 * queues a new id or updates an existing one, poll hands out the oldest still-fresh entry and
 * records its send time. Both maps keep insertion order, so pending is served first-in first-out.
 */
package com.ixrefen.compat.siege;

import java.util.LinkedHashMap;

public final class BreachRefreshQueue<K, T> {
    public record Entry<K, T>(K id, T target, long queuedAt) {
    }

    private final LinkedHashMap<K, Entry<K, T>> pending = new LinkedHashMap<>();
    private final LinkedHashMap<K, Long> sent = new LinkedHashMap<>();

    public void offer(K id, T target, long now) {
        Long lastSent = sent.get(id);
        // Offers within 40 time units of the last send are ignored, e.g. sent at 100, an offer at
        // 139 is dropped and one at 140 is accepted.
        if (lastSent != null && now - lastSent < 40) {
            return;
        }
        if (pending.containsKey(id)) {
            // Update the target but keep the original queue time
            pending.put(id, new Entry<>(id, target, pending.get(id).queuedAt()));
            return;
        }
        // At 128 pending ids new ids are silently dropped, while ids already queued can still be
        // updated above.
        if (pending.size() < 128) {
            pending.put(id, new Entry<>(id, target, now));
        }
    }

    public Entry<K, T> poll(long now) {
        while (!pending.isEmpty()) {
            K key = pending.keySet().iterator().next();
            Entry<K, T> entry = pending.remove(key);
            Long lastSent = sent.get(key);
            // Drop stale entries and ones sent too recently
            if (now - entry.queuedAt() > 200 || lastSent != null && now - lastSent < 40) {
                continue;
            }
            // Removing before re-putting moves the id to the end of the insertion order, so the
            // eviction below drops the id sent longest ago once the history passes 256.
            sent.remove(key);
            sent.put(key, now);
            if (sent.size() > 256) {
                sent.remove(sent.keySet().iterator().next());
            }
            return entry;
        }
        return null;
    }

    public int size() {
        return pending.size();
    }

    public int historySize() {
        return sent.size();
    }
}
