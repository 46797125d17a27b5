/*
 * Turns one stat's entry in a snapshot into display strings and a progress-bar fraction; the index
 * must be valid for the snapshot's level, progress and span arrays and for Stat.values().
 */
package com.ixrefen.compat.progression.client;

import com.ixrefen.compat.progression.Stat;
import com.ixrefen.compat.progression.StatsSnapshot;
import com.ixrefen.compat.revision149.LocaleText;

/** Compact progression row for a single stat. */
public record StatsProgressRow(String title, String level, String xp, double fraction) {
    public static StatsProgressRow of(StatsSnapshot state, int index) {
        int level = state.levels()[index];
        // The span is floored at 1 so the fraction below can never divide by zero.
        long xp = state.progress()[index], span = Math.max(1L, state.spans()[index]);
        // At level 50 or above, the XP text becomes a fixed label and the bar is full; otherwise
        // 30 of 120 XP gives 0.25, clamped to the 0–1 range.
        return new StatsProgressRow(Stat.values()[index].title(),
                LocaleText.format("afterfall.locale149.73fc29a85e1071", level),
                level >= 50 ? LocaleText.text("afterfall.locale149.22a970d2e5b1cc") : xp + " / " + span + " XP",
                level >= 50 ? 1d : Math.max(0d, Math.min(1d, xp / (double)span)));
    }

    public String narration() { return title + ", " + level + ", " + xp; }

    /**
     * The stored title is resolved through LocaleText on read, while narration reads the raw
     * field.
     */
    public String title() { return LocaleText.resolve(title); }
}
