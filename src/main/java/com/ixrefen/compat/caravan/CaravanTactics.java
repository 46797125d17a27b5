/*
 * Pure predicates for caravan combat and healing, working only on values the callers gather.
 */
package com.ixrefen.compat.caravan;

public final class CaravanTactics {
    private CaravanTactics() {}

    /**
     * Requires sight, a range of 0..64, and either a hostile target or retaliation. Beyond 16 the
     * target must also be retaliated against or be attacking a groupmate.
     */
    public static boolean defend(boolean hostile, boolean retaliation, boolean allyTarget,
                                 double distance, boolean sight) {
        return sight && distance >= 0D && distance <= 64D && (hostile || retaliation)
            && (retaliation || allyTarget || distance <= 16D);
    }

    /**
     * An ally is treatable once the cooldown has ended and 100 ticks have passed since the hurt
     * time. It must also be within 25, above zero health and below max health; for example, hurt
     * at 500 allows treatment from 600.
     */
    public static boolean canTreat(long now, long nextTime, long hurt, boolean combat,
                                   boolean trading, double distance, float health, float maxHealth) {
        return now >= nextTime && now >= hurt && now - hurt >= 100L && !combat && !trading
            && distance <= 25D && health > 0F && health < maxHealth;
    }
}
