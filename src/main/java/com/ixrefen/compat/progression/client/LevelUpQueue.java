/*
 * Collects stat level-ups and releases them one per call, in the order each stat first appeared,
 * with a fixed gap of eligible ticks between notices. Repeated level-ups for one stat merge into a
 * single range.
 */
package com.ixrefen.compat.progression.client;

import com.ixrefen.compat.progression.Stat;
import com.ixrefen.compat.revision149.LocaleText;

import java.util.LinkedHashMap;

public final class LevelUpQueue {
    private static final int DELAY_TICKS = 60;

    public record Notice(Stat stat, int from, int to) {
        public String text() {
            // Example: going from 3 to 5 reports 2 levels gained.
            int gained = to - from;
            return LocaleText.format("afterfall.locale149.e246c08a16f2c8", stat.title(), to, gained);
        }
    }

    private final LinkedHashMap<Stat, Notice> pending = new LinkedHashMap<>();
    private int remaining;

    public void add(int stat, int from, int to) {
        // Unknown stat ordinals, starting levels below 1, targets above 50 and non-increasing
        // ranges are ignored.
        if (stat < 0 || stat >= Stat.values().length || from < 1 || to > 50 || to <= from) return;
        Stat id = Stat.values()[stat];
        var previous = pending.get(id);
        // Merging keeps the widest range; e.g. a pending 3 to 4 followed by 4 to 6 becomes 3 to 6,
        // and re-putting an existing key keeps its place in the LinkedHashMap order.
        pending.put(id, new Notice(id, previous == null ? from : Math.min(previous.from(), from),
                previous == null ? to : Math.max(previous.to(), to)));
    }

    public Notice tick(boolean eligible) {
        // While not eligible, the countdown is paused as well, so the gap counts only eligible
        // ticks.
        if (!eligible) return null;
        if (remaining > 0) { remaining--; return null; }
        var iterator = pending.entrySet().iterator();
        if (!iterator.hasNext()) return null;
        Notice notice = iterator.next().getValue();
        iterator.remove();
        // After a notice is returned, the next one waits DELAY_TICKS eligible ticks.
        remaining = DELAY_TICKS;
        return notice;
    }

    public void clear() {
        pending.clear();
        remaining = 0;
    }

    public int size() {
        return pending.size();
    }
}
