/*
 * Holds guidance hint ids waiting to be shown and decides which one is on screen. offer queues an
 * id with a priority and a timestamp supplied by the caller. tick promotes the highest-priority
 * pending hint, keeps it for 160 visible calls, then leaves a gap before the next. Every shown id
 * goes into seen and is refused by offer until reset removes it; cancel never clears that mark.
 */
package com.ixrefen.compat.revision127;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HintQueue {
    private record Hint(String id, int priority, long offered) {
    }

    private final List<Hint> pending = new ArrayList<>();
    private final Set<String> seen = new HashSet<>();
    private Hint current;
    private int ticks;
    private int gap;
    /**
     * Last display time of the cold and hot hints, in offer timestamps; they are refused for
     * 12,000 after that.
     */
    private final Map<String, Long> temperatureShown = new HashMap<>();
    private long latestOffer;

    /**
     * Returns whether the id is still pending afterwards. The stable sort puts a new hint behind
     * equal priorities, so with four pending at priority 20, a fifth at 20 or any lower one is
     * dropped at once and false is returned.
     */
    public boolean offer(String id, int priority, long timestamp) {
        latestOffer = timestamp;
        // Cold and hot hints stay quiet for a while after they were last shown.
        Long shown = temperatureShown.get(id);
        if (shown != null && timestamp >= shown && timestamp - shown < 12_000L) {
            return false;
        }
        if (id == null || id.isBlank() || seen.contains(id) || pending.stream().anyMatch(hint -> hint.id.equals(id))
                || current != null && current.id.equals(id)) {
            return false;
        }
        // Stale entries go first: those older than 1200 and those stamped after this timestamp. A
        // hint offered at 100 is dropped by an offer at 1400.
        pending.removeIf(hint -> timestamp < hint.offered || timestamp - hint.offered > 1_200L);
        pending.add(new Hint(id, priority, timestamp));
        pending.sort(Comparator.comparingInt(Hint::priority).reversed());
        if (pending.size() > 4) {
            pending.remove(pending.size() - 1);
        }
        return pending.stream().anyMatch(hint -> hint.id.equals(id));
    }

    public String tick(boolean visible) {
        if (!visible) {
            return current();
        }
        // A higher-priority pending hint replaces the current one, which is lost rather than
        // requeued. Nothing is promoted while gap is nonzero.
        if (!pending.isEmpty() && (current == null || pending.get(0).priority > current.priority) && gap == 0) {
            current = pending.remove(0);
            seen.add(current.id);
            ticks = 0;
            if (current.id.equals("cold") || current.id.equals("hot")) {
                // latestOffer, not the display tick, stamps the cooldown, so it runs on the same
                // clock as offer.
                temperatureShown.put(current.id, latestOffer);
            }
        }
        // ticks becomes 1 on the promoting call, so a hint is returned for 160 calls and cleared
        // on the 161st. Gap 30 is decremented at once, leaving 29 empty calls before the next
        // promotion.
        if (current != null && ++ticks > 160) {
            current = null;
            ticks = 0;
            gap = 30;
        }
        if (gap > 0) {
            gap--;
        }
        return current();
    }

    public String current() {
        return current == null ? "" : current.id;
    }

    public int pending() {
        return pending.size();
    }

    public void seen(String id) {
        seen.add(id);
    }

    public void cancel(String id) {
        pending.removeIf(hint -> hint.id.equals(id));
        if (current != null && current.id.equals(id)) {
            current = null;
            ticks = 0;
            gap = 15;
        }
    }

    public void reset(String id) {
        seen.remove(id);
        pending.removeIf(hint -> hint.id.equals(id));
        if (current != null && current.id.equals(id)) {
            current = null;
            ticks = 0;
            gap = 15;
        }
    }
}
