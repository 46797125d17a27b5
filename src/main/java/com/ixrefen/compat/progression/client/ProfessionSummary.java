/*
 * Builds a strength line and a weakness line for a profession by ranking every Stat by its base
 * value and printing the top two, each as a localized short label followed by the number. Both
 * lines come from the same ranking, once from highest and once from lowest, so equal inputs always
 * give equal output.
 */
package com.ixrefen.compat.progression.client;

import com.ixrefen.compat.progression.Profession;
import com.ixrefen.compat.progression.Stat;
import com.ixrefen.compat.revision149.LocaleText;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Deterministic strength/weakness lines derived from the exact profession profile. */
final class ProfessionSummary {
    /**
     * label() indexes this by Stat ordinal, so it must hold one entry per Stat in declaration
     * order.
     */
    private static final String[] SHORT = {
            LocaleText.text("afterfall.locale149.55898449eb74fb"), LocaleText.text("afterfall.locale149.d04ee91a02df7b"), LocaleText.text("afterfall.locale149.49796694dc6770"),
            LocaleText.text("afterfall.locale149.63ee3a1b965a7b"), LocaleText.text("afterfall.locale149.07bd89a700f1e1"), LocaleText.text("afterfall.locale149.c4d3d42ed3a4f2"),
            LocaleText.text("afterfall.locale149.7686b834266d6c")
    };

    static String strengths(Profession profession) {
        return line(profession, true);
    }

    static String weaknesses(Profession profession) {
        return line(profession, false);
    }

    private static String line(Profession profession, boolean strongest) {
        List<Stat> order = new ArrayList<>(List.of(Stat.values()));
        // Negating the base puts the highest first for strengths; ties fall back to ordinal, so
        // bases 4, 7, 7 make the second and third stats the strengths in that order.
        order.sort(Comparator
                .comparingInt((Stat stat) -> profession.base(stat) * (strongest ? -1 : 1))
                .thenComparingInt(Enum::ordinal));
        // order.get(1) requires at least two Stat constants.
        return (strongest ? LocaleText.text("afterfall.locale149.bd9f49dbb6704b") : LocaleText.text("afterfall.locale149.ad26c2f4f19228"))
                + label(profession, order.get(0)) + " · " + label(profession, order.get(1));
    }

    private static String label(Profession profession, Stat stat) {
        return SHORT[stat.ordinal()] + " " + profession.base(stat);
    }
}
