/*
 * Thread-local flag that, while set, makes cap return 128 in place of the given value. with
 * decides whether the flag applies for one operation, scoped sets or clears it, and the outer
 * state comes back afterwards.
 */
package com.ixrefen.compat.progression.effects;

import com.ixrefen.compat.progression.StatsEffects;
import com.ixrefen.compat.progression.StatsService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class FirstAidScaleContext {
    private static final ThreadLocal<Boolean> ACTIVE = new ThreadLocal<>();
    private FirstAidScaleContext() {}

    public static boolean active() {
        return Boolean.TRUE.equals(ACTIVE.get());
    }

    public static int cap(int original) {
        return active() ? 128 : original;
    }

    public static void with(Player player, Runnable operation) {
        // Server players need ready stats and a profession. Other players count only on a
        // client-side level, using the local snapshot.
        boolean available = player instanceof ServerPlayer serverPlayer
                ? StatsService.ready(serverPlayer) && StatsService.hasProfession(serverPlayer)
                : player != null && player.m_9236_().f_46443_ && ClientEffects.hasProfession(player);
        scoped(available && StatsEffects.statHealthBonus(player) > 1.0E-8D, operation);
    }

    private static void scoped(boolean apply, Runnable operation) {
        Boolean previous = ACTIVE.get();
        if (apply) {
            ACTIVE.set(Boolean.TRUE);
        } else {
            // Clearing here, rather than keeping the outer value, means a nested call that does
            // not apply hides an enclosing active one until it returns.
            ACTIVE.remove();
        }
        try {
            operation.run();
        } finally {
            if (previous == null) {
                ACTIVE.remove();
            } else {
                ACTIVE.set(previous);
            }
        }
    }

}
