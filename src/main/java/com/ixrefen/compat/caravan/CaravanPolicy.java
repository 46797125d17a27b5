/*
 * Pure decision helpers for caravan sessions, spawning, departure and offer selection, with no
 * mutable state.
 */
package com.ixrefen.compat.caravan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public final class CaravanPolicy {
    public static final long LIFETIME = 24_000L, ATTEMPT = 2_400L, SUCCESS_DELAY = 12_000L;
    private CaravanPolicy() {}
    public static boolean sessionValid(boolean alive, boolean engaged, boolean sameLevel, boolean buyerReady, double distance) { return alive && !engaged && sameLevel && buyerReady && distance <= 64D; }
    public static boolean canSpawn(long now, long due, int activeCaravans) { return now >= due; }
    public static boolean shouldDepart(long now, long due, boolean merchantOpen, boolean hostile) { return now >= due && !merchantOpen && !hostile; }
    /**
     * Shuffles indices 0 to candidates-1 with a Random seeded by the XOR of the UUID halves, so
     * the same UUID always gets the same order. For example, candidates 8 and maximum 6 give six
     * distinct indices, and zero or negative inputs give an empty list.
     */
    public static List<Integer> select(UUID id, int candidates, int maximum) {
        List<Integer> selected = new ArrayList<>();
        for (int index = 0; index < candidates; index++) selected.add(index);
        Collections.shuffle(selected, new Random(id.getMostSignificantBits() ^ id.getLeastSignificantBits()));
        return List.copyOf(selected.subList(0, Math.min(selected.size(), Math.max(0, maximum))));
    }
}
