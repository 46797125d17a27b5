/*
 * Static rules that turn before/after measurements into progression amounts, dedup keys or yes/no
 * checks. Most methods answer 0 or false for non-finite or mismatched input instead of throwing,
 * and clamp results to fixed ranges.
 */
package com.ixrefen.compat.progression.actions;

import com.alrex.parcool.api.stamina.IReadableStamina;

import java.util.Map;
import java.util.Set;

public final class ActionPolicy {
    private ActionPolicy() {
    }

    public static String bucket(String kind, String actor, long cell, long window) {
        // Integer division groups cells into windows: cell 250 with window 100 gives
        // `kind:actor:2`. Division truncates toward zero, so cells -50 and 50 share window 0, and
        // a window of 0 throws `ArithmeticException`.
        return kind + ':' + actor + ':' + cell / window;
    }

    /**
     * Sums only per-slot decreases; gains are ignored. Before {20, 10} and after {15, 12} gives 5.
     * Any non-finite slot makes the whole result 0.
     */
    public static double healthLoss(double[] before, double[] after) {
        if (before == null || after == null || before.length != after.length) {
            return 0;
        }
        double total = 0;
        for (int i = 0; i < before.length; i++) {
            if (!Double.isFinite(before[i]) || !Double.isFinite(after[i])) {
                return 0;
            }
            total += Math.max(0, before[i] - after[i]);
        }
        return total;
    }

    public static boolean survivalCause(String cause, boolean triggering, boolean criticalDamage) {
        // Triggering events count only for the attack causes in the first set. Otherwise only the
        // environmental causes in the second set count, and never when the damage is critical.
        if (triggering) {
            return java.util.Set.of("mob", "mobAttack", "arrow", "trident", "mob_projectile", "explosion",
                "mob_explosion", "sonic_boom", "sting", "fireball", "unattributed_fireball", "thrown").contains(cause);
        }
        return !criticalDamage && java.util.Set.of("fall", "fallingBlock", "flyIntoWall", "lightningBolt").contains(cause);
    }

    public static double staminaSpent(IReadableStamina before, IReadableStamina after, boolean modified) {
        // Requires a maximum above 1, unchanged between readings, with both values within 0 to
        // max. The result is clamped to 0–400, so 100 falling to 70 gives 30 and any gain gives 0.
        if (!modified || before == null || after == null || !Double.isFinite(before.value()) || !Double.isFinite(after.value())
            || !Double.isFinite(before.max()) || before.max() <= 1.0
            || before.max() != after.max()
            || before.value() < 0 || after.value() < 0 || before.value() > before.max() || after.value() > after.max()) {
            return 0;
        }
        return Math.max(0, Math.min(400.0, before.value() - after.value()));
    }

    public static boolean motion(long ticks, double horizontal, double vertical) {
        // Allows 1 to 40 ticks and at most 2.5 blocks per tick on each axis. For example, 10 ticks
        // permit horizontal up to 25 and vertical magnitude up to 25.
        return ticks > 0 && ticks <= 40 && Double.isFinite(horizontal)
            && Double.isFinite(vertical)
            && horizontal <= 2.5 * ticks && Math.abs(vertical) <= 2.5 * ticks;
    }

    public static int damageXp(double amount) {
        // Below 0.5 gives 0. Otherwise half the amount is truncated and clamped to 1–12: 0.5 and
        // 3.9 both give 1, 7 gives 3, and anything from 24 gives 12.
        return !Double.isFinite(amount) || amount < 0.5 ? 0 : Math.max(1, Math.min(12, (int) (amount / 2)));
    }

    public static boolean travel(long ticks, double horizontal, double vertical, boolean abnormalMode) {
        // Needs 15 to 40 ticks and at least 0.7 horizontal. It also caps horizontal at 0.6 and
        // vertical at 0.4 per tick, so 20 ticks allow horizontal 0.7–12 and vertical magnitude up
        // to 8.
        return !abnormalMode && ticks >= 15 && ticks <= 40
            && Double.isFinite(horizontal) && Double.isFinite(vertical)
            && horizontal >= 0.7 && horizontal <= 12L * ticks / 20.0 && Math.abs(vertical) <= 8L * ticks / 20.0;
    }

    public static double treated(double before, double after, double maximum) {
        // Gain capped at `maximum` and floored at 0. A loss, or a negative maximum, yields 0.
        return Double.isFinite(before) && Double.isFinite(after) && Double.isFinite(maximum)
            ? Math.max(0, Math.min(after - before, maximum))
            : 0;
    }

    /**
     * Only keys present in `before` are examined. Each contributes the smaller of its own loss and
     * the baseline's gain for that key, so `before` a=10, `after` a=4 (loss 6) with baseline gain
     * 3 adds 3. The running total stops at 64.
     */
    public static <T> int extracted(Map<T, Integer> before, Map<T, Integer> after,
        Map<T, Integer> beforeBaseline, Map<T, Integer> afterBaseline) {
        int total = 0;
        for (Map.Entry<T, Integer> entry : before.entrySet()) {
            int loss = Math.max(0, entry.getValue() - after.getOrDefault(entry.getKey(), 0));
            int baselineGain = Math.max(0, afterBaseline.getOrDefault(entry.getKey(), 0)
                - beforeBaseline.getOrDefault(entry.getKey(), 0));
            total += Math.min(loss, baselineGain);
            if (total >= 64) {
                return 64;
            }
        }
        return total;
    }

    public static int cell(int coordinate, int size) {
        // `floorDiv` rounds negatives down, so coordinate -1 with size 16 is cell -1 rather than
        // 0.
        return Math.floorDiv(coordinate, size);
    }

    public static String location(String action, String dimension, int x, int y, int z) {
        return "once:" + action + ':' + dimension + ':' + x + ':' + y + ':' + z;
    }
}
