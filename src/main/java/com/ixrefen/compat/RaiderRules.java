/*
 * Pure decision helpers for raider spawning: which entity types get the loadout, the melee chance
 * and a crew count clamp.
 */
package com.ixrefen.compat;

/** Shared spawn policy for AFLW faction NPCs. */
public final class RaiderRules {
    public static final int MELEE_PERCENT = 30;

    private RaiderRules() {
    }

    public static boolean eligible(String entityType, boolean hasOwner) {
        return (entityType.equals("simpleenemymod:ruunit") || entityType.equals("simpleenemymod:usunit")
                || entityType.equals("simpleenemymod:pmcunit")) && !hasOwner;
    }

    /**
     * Expects a roll in 0..99, so 30 of 100 values pass.
     */
    public static boolean melee(int roll) {
        return roll < MELEE_PERCENT;
    }

    /**
     * Clamps to 1..2, e.g. 0 gives 1, 5 gives 2.
     */
    public static int crew(int roll) {
        return Math.max(1, Math.min(2, roll));
    }
}
