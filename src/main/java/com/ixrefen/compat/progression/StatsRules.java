/*
 * Pure arithmetic for stat progression. XP is spent on a quadratic cost curve, starting at the
 * profession's base level, to give a level capped at MAX_LEVEL, together with the progress and
 * span of the bar toward the next level. Bounded levels then map to multipliers and to localized
 * effect text. level, progress and span all replay the same curve, so they agree for any XP value.
 */
package com.ixrefen.compat.progression;

import static com.ixrefen.compat.revision149.LocaleText.format;
import static com.ixrefen.compat.revision149.LocaleText.text;

import java.util.Locale;

public final class StatsRules {

    public static final int MAX_LEVEL = 50;

    // XP needed for the next level once `completedAbove` levels have been gained above the profession base.
    private static long cost(int completedAbove) {
        return 80L + 25L * completedAbove + 5L * completedAbove * completedAbove;
    }

    /**
     * Pays successive costs from the base until one is unaffordable or MAX_LEVEL is reached.
     * Negative XP counts as 0, and a null argument gives 5. Example: base 5 with 200 XP pays 80
     * and 110, keeps 10, cannot pay 150, and so ends at level 7.
     */
    public static int level(Profession profession, Stat stat, long xp) {
        if (profession == null || stat == null) return 5;

        int base = profession.base(stat);
        int level = base;
        long remaining = Math.max(0L, xp);
        while (level < MAX_LEVEL && remaining >= cost(level - base)) {
            remaining -= cost(level - base);
            level++;
        }
        return level;
    }

    /**
     * Span minus progress, so 150 - 10 = 140 in the base-5, 200 XP example, and 0 at MAX_LEVEL.
     */
    public static long required(Profession profession, Stat stat, long xp) {
        return level(profession, stat, xp) == MAX_LEVEL
                ? 0L
                : span(profession, stat, xp) - progress(profession, stat, xp);
    }

    /**
     * Returns the XP left after paying the costs of the levels already gained, which is the
     * progress into the current level.
     */
    public static long progress(Profession profession, Stat stat, long xp) {
        if (profession == null
                || stat == null
                || level(profession, stat, xp) == MAX_LEVEL) return 0L;

        long remaining = Math.max(0L, xp);
        int gained = level(profession, stat, xp) - profession.base(stat);
        for (int i = 0; i < gained; i++) remaining -= cost(i);

        return remaining;
    }

    public static long span(Profession profession, Stat stat, long xp) {
        if (profession == null || stat == null) return cost(0);

        int level = level(profession, stat, xp);

        // At MAX_LEVEL the span is 1 and progress is 0. With a null argument the span is cost(0) =
        // 80.
        return level == MAX_LEVEL ? 1L : cost(level - profession.base(stat));
    }

    /**
     * Total XP that reaches MAX_LEVEL from the base: 175200 for base 5, which is the sum of 45
     * costs.
     */
    static long maxXp(Profession profession, Stat stat) {

        if (profession == null || stat == null) return 0L;

        long total = 0L;
        for (int completed = 0; completed < MAX_LEVEL - profession.base(stat); completed++) {
            total += cost(completed);
        }

        return total;
    }

    public static double health(int level) {
        return 20.0 * enduranceFactor(bound(level));
    }

    private static int bound(int level) {
        return Math.max(1, Math.min(MAX_LEVEL, level));
    }

    /**
     * Saturating curve, separate from the XP span overload: 0 at level 5, about 0.63 at 19 and
     * about 0.96 at 50.
     */
    private static double span(int level) {
        return 1.0 - Math.exp(-(level - 5) / 14.0);
    }

    /**
     * Up to level 5 the factor falls 0.05 per level (0.8 at level 1, giving 16 health). Above 5 it
     * tends toward 2 (about 1.96 at level 50, giving 39.2 health).
     */
    private static double enduranceFactor(int level) {
        return level <= 5 ? 1.0 + (level - 5) * 0.05 : 1.0 + span(level);
    }

    public static double multiplier(Stat stat, int level) {
        if (stat == null) return 1.0;

        // Most results equal 1.0 at level 5. STRENGTH is 0.52 at level 1 and about 1.57 at 19.
        // MARKSMANSHIP and CONDITION fall as level rises, so MARKSMANSHIP is 2.0 at level 1.
        // LOOTING is an offset rather than a factor: 0 at level 5, -0.4 at 1 and about 0.53 at 50.
        int value = bound(level);
        if (stat == Stat.ENDURANCE) return health(value) / 20.0;
        if (stat == Stat.LOOTING) {
            return value <= 5 ? (value - 5) * 0.10 : 0.55 * span(value);
        }

        if (value <= 5) {
            return switch (stat) {
                case STRENGTH, AGILITY -> 1.0 + (value - 5) * 0.12;
                case MEDICINE -> 1.0 + (value - 5) * 0.15;
                case MARKSMANSHIP -> 1.0 + (5 - value) * 0.25;
                case CONDITION -> 1.0 + (5 - value) * 0.18;
                default -> 1.0;
            };
        }

        return switch (stat) {
            case STRENGTH -> 1.0 + 0.90 * span(value);
            case AGILITY -> 1.0 + 0.75 * span(value);
            case MEDICINE -> 1.0 + 0.85 * span(value);
            case MARKSMANSHIP -> 1.0 - 0.60 * span(value);
            case CONDITION -> 1.0 - 0.55 * span(value);
            default -> 1.0;
        };
    }

    public static String effect(Stat stat, int level) {

        if (stat == null) return text("afterfall.locale149.75c47aa81c26c0");

        String value = percent(multiplier(stat, level));
        // The switch has no default, so every Stat constant must be named. LOOTING skips percent
        // because its multiplier is already an offset, and ENDURANCE shows the health value
        // instead.
        return switch (stat) {

            case STRENGTH ->
                format("afterfall.locale149.6a54a62a312c48", value);
            case CONDITION ->
                format("afterfall.locale149.6da3a217fb7f74", value);
            case MEDICINE ->
                format("afterfall.locale149.3388e2c6959102", value);
            case AGILITY ->
                format(
                        "afterfall.locale149.d21290aa95b233",
                        Math.max(0, bound(level) - 1), value);
            case MARKSMANSHIP ->
                format("afterfall.locale149.0f70a08a339129", value);
            case ENDURANCE ->
                String.format(Locale.ROOT,
                        text("afterfall.locale149.4af14842dfaa20"),
                        health(level));
            case LOOTING ->
                String.format(Locale.ROOT,
                        text("afterfall.locale149.ce0663dc4c68d1"),
                        multiplier(stat, level) * 100.0);
        };
    }

    /**
     * Signed whole percent of the change from 1.0: 1.569 gives +57%, and 0.52 gives -48%.
     */
    private static String percent(double multiplier) {
        return String.format(
                Locale.ROOT,
                "%+.0f%%",
                (multiplier - 1.0) * 100.0);
    }

    /**
     * Gives 1.0 at level 0 and 0.5 at 30, and holds at the 0.20 floor from level 120 on. Negative
     * levels count as 0.
     */
    public static double trainingScale(int level) {
        return Math.max(0.20, 1.0 / (1.0 + Math.max(0, level) / 30.0));
    }

    private StatsRules() {}
}
