/*
 * Zombie grace holds only for player-linked ids that CitySpawnPolicy calls natural, during ticks 0
 * to 47999.
 */
package com.ixrefen.compat;

public final class EarlyZombieGrace {
    public static final double RETAIN_RATE = .40D;
    private EarlyZombieGrace() {}
    public static boolean active(long ticks, String id, boolean player) {
        return player && ticks >= 0 && ticks < 48000L
            && CitySpawnPolicy.natural(id);
    }
}
