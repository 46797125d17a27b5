/*
 * Caps a sound's strength by its id: limit gives the cap, or -1 for no cap, and strength applies
 * it.
 */
package com.ixrefen.compat;

public final class QuietZombieSounds {
    private QuietZombieSounds() {
    }

    public static int limit(String sound) {
        if (sound == null) return -1;
        if (sound.equals("minecraft:entity.zombie.ambient")) return 8;
        if (sound.startsWith("minecraft:entity.player.attack.") || sound.contains("knife")
                || sound.startsWith("lrtactical:melee") || sound.startsWith("cs2_wt:")) return 4;
        if (sound.endsWith(".step")) return 6;
        return -1;
    }

    /**
     * Zombie ambient with amount 12 yields 8, amount 5 stays 5, and a null or unmatched id keeps
     * the amount.
     */
    public static int strength(String sound, int amount) {
        int limit = limit(sound);
        return limit < 0 ? amount : Math.min(amount, limit);
    }
}
