/*
 * Classifies loot table ids by string tests. allowed admits fixed namespace prefixes plus one
 * exact table. Keywords in the name pick the book chance and seven publication weights, and
 * publication maps any int onto a weight index.
 */
package com.ixrefen.compat.progression.content;

import java.util.Set;

/// Decides which loot tables take part and how publications are weighted per container family.
public final class ContentPolicy {
    private ContentPolicy() {
    }

    public static boolean allowed(String name) {
        // bandit_depot is the only exact match; every other branch needs at least one character
        // after its prefix.
        return child(name, "afterfall:rooms/") || child(name, "afterfall:bandit_house/")
                || child(name, "afterfall:doomsday_storage/") || name.equals("afterfall:chests/bandit_depot")
                || child(name, "minecraft:chests/") || child(name, "underground_bunkers:chests/")
                || child(name, "chaoszpack_lc_loot:chests/");
    }

    private static boolean child(String name, String prefix) {
        // The bare prefix itself, such as "minecraft:chests/", is rejected.
        return name.startsWith(prefix) && name.length() > prefix.length();
    }

    public static double chance(double base, boolean bonus) {
        // The bonus adds 0.1 before clamping to [-0.4, 0.75]. For example, base 0.7 with the bonus
        // gives 0.75.
        return Math.max(-0.4, Math.min(0.75, base + (bonus ? 0.1 : 0.0)));
    }

    private static final Set<String> COMMON = Set.of("tacz:ammo", "minecraft:iron_ingot", "minecraft:copper_ingot",
            "minecraft:coal", "minecraft:charcoal", "minecraft:string", "minecraft:paper", "minecraft:gunpowder",
            "minecraft:bread", "minecraft:carrot", "minecraft:potato", "minecraft:dried_kelp",
            "survival_instinct:bandage", "survival_instinct:homemade_bandage");

    public static boolean common(String name) {
        return COMMON.contains(name);
    }

    public static boolean specialist(String name) {
        // These are plain substring tests, so any id whose path contains "weapon" counts.
        return name.contains("armory") || name.contains("weapon") || name.contains("ammunition")
                || name.contains("medical") || name.contains("clinic") || name.contains("hospital");
    }

    public static double bookChance(String name) { return specialist(name) ? .18 : .08; }

    /// Seven publication weights; the container family raises some of them.
    public static int[] weights(String name) {
        int[] w = {2, 2, 2, 2, 2, 2, 2};
        // Branches are tried in order, so a name containing both "weapon" and "medical" raises
        // only w[6].
        if (name.contains("armory") || name.contains("weapon") || name.contains("ammunition")) w[6] = 14;
        else if (name.contains("medical") || name.contains("clinic") || name.contains("hospital")) w[5] = 14;
        else if (name.contains("garage") || name.contains("tool") || name.contains("industrial") || name.contains("mine")) {
            w[3] = 10; w[4] = 7;
        } else { w[1] = 5; w[4] = 5; }
        return w;
    }

    public static int publication(String name, int value) {
        int[] w = weights(name);
        int total = 0;
        for (int x : w) total += x;
        // floorMod keeps negative values in range. With the default weights {2,5,2,2,5,2,2} (total
        // 20), value 23 gives r=3. Index 0 leaves r=1, and the method returns index 1.
        int r = Math.floorMod(value, total);
        for (int i = 0; i < w.length; i++) {
            if (r < w[i]) return i;
            r -= w[i];
        }
        // This is unreachable, because r is below the positive total.
        throw new AssertionError();
    }

    public static int totalWeight(String name) {
        int total = 0;
        for (int x : weights(name)) total += x;
        return total;
    }
}
