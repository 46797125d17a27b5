/*
 * Reads a player's progression values from the client stats snapshot, and falls back to neutral
 * values when no snapshot applies. Each query goes through snapshot, which serves only the local
 * player. Other players get a factor of 1, a tree bonus of 0, no profession and the caller's
 * fallback parkour points.
 */
package com.ixrefen.compat.progression.effects;

import com.ixrefen.compat.progression.Stat;
import com.ixrefen.compat.progression.StatTreeNode;
import com.ixrefen.compat.progression.StatsRules;
import com.ixrefen.compat.progression.StatsSnapshot;
import com.ixrefen.compat.progression.client.StatsClient;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public final class ClientEffects {
    private ClientEffects() {}

    private static StatsSnapshot snapshot(Player player) {
        return player == Minecraft.m_91087_().f_91074_ ? StatsClient.snapshot() : null;
    }

    public static boolean hasProfession(Player player) {
        StatsSnapshot snapshot = snapshot(player);
        return snapshot != null && !snapshot.profession().isEmpty();
    }

    public static double factor(Player player, Stat stat) {
        StatsSnapshot snapshot = snapshot(player);
        if (snapshot == null) return 1.0D;
        int[] levels = snapshot.levels();
        // A levels array whose length is not 7 counts as missing and gives the neutral factor 1.
        return levels.length == 7 ? StatsRules.multiplier(stat, levels[stat.ordinal()]) : 1.0D;
    }

    public static double treeBonus(Player player, StatTreeNode.Effect effect) {
        StatsSnapshot snapshot = snapshot(player);
        if (snapshot == null || effect == null) return 0.0D;
        int[] ranks = snapshot.treeRanks();
        double bonus = 0.0D;
        for (StatTreeNode node : StatTreeNode.values()) {
            // A node whose ordinal lies beyond the ranks array counts as rank 0; the sum is then
            // capped for the effect.
            bonus += node.bonus(effect, node.ordinal() < ranks.length ? ranks[node.ordinal()] : 0);
        }
        return Math.min(StatTreeNode.cap(effect), bonus);
    }

    public static boolean hasPath(Player player, String path, int rank) {
        return false;
    }

    public static int parkourPoints(Player player, int dataFallback) {
        StatsSnapshot snapshot = snapshot(player);
        // Negative snapshot values are clamped to 0.
        return snapshot == null ? dataFallback : Math.max(0, snapshot.parkourPoints());
    }
}
