/*
 * Maps a day number to spawn targets and pack sizes that rise linearly from day 1 to day 9, then
 * add one to both targets every 8 days, up to nine.
 */
package com.ixrefen.compat.revision127;

public final class OpeningPressure {
    public record Phase(int dayTarget, int nightTarget, int packMin, int packMax) {
    }

    public static Phase forDay(long day) {
        long capped = Math.max(0L, day);
        double t = Math.max(0.0D, Math.min(1.0D, (capped - 1L) / 8.0D));
        // Days below 17 give 0 and day 81 on gives 9; day 20 gives 1, so targets 25 and 33 with
        // packs of 8 to 12.
        int repeatable = (int) Math.min(9L, Math.max(0L, (capped - 9L) / 8L));
        return new Phase(
                lerp(3, 24, t) + repeatable,
                lerp(5, 32, t) + repeatable,
                lerp(1, 8, t),
                lerp(2, 12, t)
        );
    }

    private static int lerp(int from, int to, double t) {
        return (int) Math.round(from + (to - from) * t);
    }

    private OpeningPressure() {
    }
}
