/*
 * Keeps horde zombies locked onto a player. join attaches two goals at priority 0. FocusGoal picks
 * a player and keeps it as the mob's target: the horde's own player, a player whose UUID is stored
 * under afterfall_horde_pursuit_owner, or, for infest spawns, the nearest valid player.
 * ApproachGoal repaths toward a Player target standing well above the mob, aiming for the city
 * floor height from Lost Cities when the target's chunk is a city. valid is the shared eligibility
 * check used by both goals and by HordeTargetFocus.
 */
package com.ixrefen.compat;

import com.ixrefen.compat.mixin.MobGoalAccessor;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCityInformation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.smileycorp.hordes.hordeevent.capability.HordeSpawn;

@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HordeFocus {
    // Creative players are only targeted while a horde test window is active.
    public static boolean test(Player player) {
        // Compares the value testFor wrote under afterfall_horde_test_until against the same
        // m_46467_ clock, so the window closes once the clock catches up.
        return ScriptBridge.tags(player).m_128454_("afterfall_horde_test_until") > player.m_9236_().m_46467_();
    }

    /**
     * null short-circuits first, so callers can pass unresolved lookups or an unset focus straight
     * in. The last check also rejects a player in a different level from the mob.
     */
    public static boolean valid(Mob mob, Player player) {
        return player != null && player.m_6084_() && !player.m_5833_() &&
                (!player.m_7500_() || test(player)) && mob.m_9236_() == player.m_9236_();
    }

    /**
     * Example: clock 1000 and ticks 200 stores 1200, and test passes while the clock reads up to
     * 1199.
     */
    public static void testFor(ServerPlayer player, int ticks) {
        ScriptBridge.tags(player).m_128356_("afterfall_horde_test_until", player.m_9236_().m_46467_() + ticks);
    }

    /**
     * The horde player wins if valid. Otherwise the stored UUID text is parsed and looked up
     * through the server. Empty text, no server, a malformed UUID, an unknown player or one
     * failing valid all give null.
     */
    private static ServerPlayer owner(Mob mob) {
        ServerPlayer hordePlayer = HordeSpawn.getHordePlayer(mob);
        if (valid(mob, hordePlayer)) return hordePlayer;
        String text = ScriptBridge.tags(mob).m_128461_("afterfall_horde_pursuit_owner");
        if (text.isEmpty() || mob.m_20194_() == null) return null;
        UUID id;
        try {
            id = UUID.fromString(text);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
        ServerPlayer tagOwner = mob.m_20194_().m_6846_().m_11259_(id);
        return valid(mob, tagOwner) ? tagOwner : null;
    }

    public static void attach(Mob mob) {
        GoalSelector goals = ((MobGoalAccessor) mob).afterfall$getGoals();
        // The predicate matches both goal classes before fresh ones are added. Both join handlers
        // can reach the same mob, for example an infest spawn whose horde capability is also set.
        goals.m_262460_(goal -> goal instanceof FocusGoal || goal instanceof ApproachGoal);
        goals.m_25352_(0, new FocusGoal(mob));
        goals.m_25352_(0, new ApproachGoal(mob));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void join(EntityJoinLevelEvent event) {
        // Runs last among handlers and skips levels with f_46443_ set, non-mobs and anything
        // ZombieLife rejects.
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof Mob mob) || !ZombieLife.isZombie(mob)) return;
        // The owner key is only checked for presence, so a stale or malformed UUID still attaches
        // the goals; owner then yields null for it.
        if (HordeSpawn.getHordePlayer(mob) != null ||
                ScriptBridge.tags(mob).m_128471_("worldhordes_infest_spawn") ||
                ScriptBridge.tags(mob).m_128441_("afterfall_horde_pursuit_owner")) attach(mob);
    }

    /**
     * Holds the TARGET flag. focus is filled in m_8036_, enforced in m_8056_ and m_8037_, and
     * cleared in m_8041_.
     */
    private static final class FocusGoal extends Goal {
        private final Mob mob;
        private ServerPlayer focus;

        FocusGoal(Mob mob) {
            this.mob = mob;
            m_7021_(EnumSet.of(Flag.TARGET));
        }

        /**
         * The owner comes first. Only infest spawns look further, and only when the mob has no
         * live non-player target, so a zombie already fighting another creature keeps that fight.
         */
        private ServerPlayer find() {
            ServerPlayer owned = owner(mob);
            if (owned != null) return owned;
            if (!ScriptBridge.tags(mob).m_128471_("worldhordes_infest_spawn")) return null;
            LivingEntity current = mob.m_5448_();
            if (current != null && current.m_6084_() && !(current instanceof Player)) return null;
            // Nearest valid player within 128 blocks horizontally.
            double best = 16384.0;
            ServerPlayer result = null;
            if (mob.m_20194_() == null) return null;
            for (ServerPlayer player : mob.m_20194_().m_6846_().m_11314_()) {
                if (!valid(mob, player)) continue;
                double dx = mob.m_20185_() - player.m_20185_(), dz = mob.m_20189_() - player.m_20189_();
                double score = dx * dx + dz * dz;
                // Because the test is <=, a later player at exactly the same distance replaces the
                // earlier one, and a player at exactly 128 blocks (score 16384) still counts.
                if (score <= best) {
                    best = score;
                    result = player;
                }
            }
            return result;
        }

        @Override public boolean m_8036_() {
            focus = find();
            return focus != null;
        }

        @Override public boolean m_8045_() {
            // Compares by identity with a fresh find, so the goal ends once the owner changes or a
            // nearer player appears for an infest spawn; the next m_8036_ then picks the new
            // player.
            return valid(mob, focus) && find() == focus;
        }

        @Override public void m_8056_() {
            mob.m_6710_(focus);
        }

        @Override public void m_8037_() {
            // Calls m_6710_ again whenever m_5448_ no longer returns focus.
            if (valid(mob, focus) && mob.m_5448_() != focus) mob.m_6710_(focus);
        }

        @Override public void m_8041_() {
            focus = null;
        }
    }

    /**
     * Holds the MOVE flag. Retries are spaced 60 to 79 ticks apart, with the per-mob floorMod term
     * spreading a crowd's path searches over different ticks.
     */
    private static final class ApproachGoal extends Goal {
        private final Mob mob;
        private Player target;
        private long next;

        ApproachGoal(Mob mob) {
            this.mob = mob;
            m_7021_(EnumSet.of(Flag.MOVE));
        }

        // Only kicks in when the target is at least 8 blocks above and more than 7 blocks away horizontally.
        private boolean needed() {
            // Mobs using FlyingPathNavigation are skipped. The height gap is the raw m_20186_
            // difference, so 7.9 blocks above does not count.
            if (mob.m_21573_() instanceof FlyingPathNavigation ||
                    !valid(mob, target) || target.m_20186_() - mob.m_20186_() < 8) return false;
            double dx = target.m_20185_() - mob.m_20185_(), dz = target.m_20189_() - mob.m_20189_();
            // 49 is 7 squared: dx 5 and dz 5 gives 50 and qualifies, while dx 7 and dz 0 does not.
            return dx * dx + dz * dz > 49.0;
        }

        @Override public boolean m_8036_() {
            // A non-player target leaves target null, which valid then rejects.
            target = mob.m_5448_() instanceof Player player ? player : null;
            return needed();
        }

        @Override public boolean m_8045_() {
            // Stops when the mob switches target, so a path toward an earlier player is not kept.
            return needed() && mob.m_5448_() == target;
        }

        @Override public void m_8056_() {
            // Zero lets the first m_8037_ plan a path at once.
            next = 0;
        }

        @Override public void m_8037_() {
            if (!needed() || !(mob.m_9236_() instanceof ServerLevel level) ||
                    level.m_46467_() < next) return;
            // The next attempt is scheduled before the load checks, so an unloaded target column
            // also waits the full delay. Example: level time 1000 and floorMod 13 give next 1073.
            next = level.m_46467_() + 60 + Math.floorMod(mob.m_19879_(), 20);
            int x = (int) Math.floor(target.m_20185_()), z = (int) Math.floor(target.m_20189_());
            if (!LivingWorldBridge.loaded(level, x, z)) return;
            ILostCityInformation info = LostCities.lostCitiesImp.getLostInfo(level);
            ILostChunkInfo chunk = info == null ? null : info.getChunkInfo(x >> 4, z >> 4);
            // In a Lost Cities city chunk the height is one above the real height of its city
            // level. Outside a city, or with no Lost Cities info for the level, the mob's own
            // floored height is used.
            int floor = chunk == null || !chunk.isCity() ?
                    (int) Math.floor(mob.m_20186_()) : info.getRealHeight(chunk.getCityLevel()) + 1;
            // Try the target column first, then four spots around it.
            int[][] offsets = {{0, 0}, {6, 0}, {-6, 0}, {0, 6}, {0, -6}};
            Path fallback = null;
            for (int[] offset : offsets) {
                int xx = x + offset[0], zz = z + offset[1];
                if (!LivingWorldBridge.loaded(level, xx, zz)) continue;
                BlockPos destination = LivingWorldBridge.foot(level, xx, floor, zz);
                // When foot gives no position, the raw column at floor height is tried as-is.
                if (destination == null) destination = new BlockPos(xx, floor, zz);
                Path path = mob.m_21573_().m_7864_(destination, 0);
                // The first candidate whose path passes m_77403_ is followed at once. Otherwise
                // the first non-null path with m_77398_ above 1 is kept as the fallback.
                if (path != null && path.m_77403_()) {
                    mob.m_21573_().m_26536_(path, 1.0);
                    return;
                }
                if (fallback == null && path != null && path.m_77398_() > 1) fallback = path;
            }
            if (fallback != null) mob.m_21573_().m_26536_(fallback, 1.0);
        }

        @Override public void m_8041_() {
            // Stops navigation and forgets the target so no stale path carries on after the goal
            // ends.
            mob.m_21573_().m_26573_();
            target = null;
        }
    }
}
