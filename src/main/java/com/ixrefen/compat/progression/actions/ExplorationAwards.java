/*
 * Grants 2 CONDITION XP with the given reason through the supplied Award callback, and only when
 * viewed is true.
 */
package com.ixrefen.compat.progression.actions;

import com.ixrefen.compat.progression.Stat;

public final class ExplorationAwards {
    private ExplorationAwards() {}

    @FunctionalInterface public interface Award { void accept(Stat stat, long xp, String reason); }

    public static void credit(boolean viewed, String reason, Award award) {
        if (viewed) award.accept(Stat.CONDITION, 2L, reason);
    }
}
