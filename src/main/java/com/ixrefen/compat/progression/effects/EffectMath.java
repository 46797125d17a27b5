/*
 * Pure helpers that turn stat bonuses into adjusted game numbers: durations, cooldowns, reload
 * times, durability loss and regeneration. Non-finite or out-of-range inputs fall back to the
 * unscaled value or a neutral factor instead of throwing. Several helpers clamp bonuses to
 * StatTreeNode caps.
 */
package com.ixrefen.compat.progression.effects;

import com.ixrefen.compat.progression.StatTreeNode;

import java.util.Locale;

public final class EffectMath {
    private EffectMath() {}

    public static boolean meleeAnimation(String name) {
        if (name == null) return false;
        String normalized = name.toLowerCase(Locale.ROOT);
        return normalized.startsWith("melee_") || normalized.contains("attack");
    }

    public static double regeneration(double max, double configured, double body) {
        if (!Double.isFinite(max) || !Double.isFinite(configured) || !Double.isFinite(body)
                || max <= 0 || configured <= 0 || body <= 0) return 0.0D;
        // Any non-finite or non-positive input gives 0. Otherwise configured is capped by the
        // self-regen cap and body is capped at 5 before multiplying.
        return max * Math.min(StatTreeNode.cap(StatTreeNode.Effect.SELF_REGEN), configured) * Math.min(5.0D, body);
    }

    public static int durabilityDamage(int amount, double bonus, double roll) {
        if (amount <= 0 || !Double.isFinite(bonus) || bonus <= 0) return amount;
        // The roll, clamped to [0, 1), turns the floor into random rounding. Amount 10 with bonus
        // 0.25, if the cap allows it, gives 7.5 plus the roll: 7 for rolls below 0.5, 8 otherwise.
        // A non-finite roll uses 0.5.
        double exact = amount * (1.0D - Math.min(StatTreeNode.cap(StatTreeNode.Effect.DURABILITY), bonus))
                + (Double.isFinite(roll) ? Math.max(0D, Math.min(Math.nextDown(1D), roll)) : 0.5D);
        return Math.max(0, Math.min(amount, (int) Math.floor(exact)));
    }

    public static int meleeCooldown(int base, double speed) {
        if (base <= 0) return base;
        // Speed below 1 or non-finite leaves the cooldown unchanged. Base 20 at speed 2 gives 10
        // when the cap allows it.
        double factor = Double.isFinite(speed) && speed >= 1.0D
                ? 1.0D / Math.min(1.0D + StatTreeNode.cap(StatTreeNode.Effect.ATTACK_SPEED), speed) : 1.0D;
        return duration(base, factor);
    }

    /**
     * Only a negative amount is scaled.
     */
    public static double penalty(double amount, double multiplier) {
        return amount < 0 ? amount * multiplier : amount;
    }

    public static long reload(long ticks, double factor) {
        if (ticks <= 0) return ticks;
        // Divides, so a factor above 1 shortens: 40 ticks at 1.25 give 32.
        return Math.round(ticks / (Double.isFinite(factor) && factor > 0 ? factor : 1.0D));
    }

    public static int duration(int base, double factor) {
        double safe = Double.isFinite(factor) && factor > 0 ? factor : 1.0D;
        // Both the base and the result are floored at 1, so a zero base still yields at least 1.
        return Math.max(1, (int) Math.round(Math.max(1, base) * safe));
    }

    public static float animationSeconds(int current, float partial, int ticks) {
        float clamped = Math.max(0.0F, Math.min(1.0F, partial));
        // Example: current 5, partial 0.5 and ticks 11 give progress 0.5, so 1.05; ticks of 0
        // divide by 1.
        float progress = Math.max(0.0F, Math.min(1.0F, (current + clamped) / Math.max(1, ticks)));
        return (float) (progress * 2.1D);
    }

    /**
     * A non-finite amount gives 0. Non-positive amounts, or any amount under foodDerived, are
     * returned unscaled.
     */
    public static float scaleExhaustion(float amount, double scale, boolean foodDerived) {
        if (!Float.isFinite(amount)) return 0.0F;
        return amount <= 0.0F || foodDerived ? amount : (float) (amount * scale);
    }

    public static boolean meleeEligible(boolean serverSide, boolean directHit, boolean holdingGun, boolean playerTarget,
                                        boolean pmcTarget, boolean hostileTarget) {
        return serverSide && directHit && !holdingGun && !playerTarget && !pmcTarget && hostileTarget;
    }
}
