/*
 * Drives caravan movement. group() runs over a whole group: it picks one leader, writes each
 * member's anchor, hold and regroup flags, and shifts the leader's route timers while the group is
 * paused. tick() runs per unit and reads those flags. A leader picks nearby ground in a city chunk
 * through stop() and safeFloor(), paths to it, and records the trip through CaravanRouteState.
 * Followers instead step up to 14 blocks toward their anchor. All route state lives in the unit's
 * CaravanTags compound, so tick() only sees the flags group() last wrote, and failed steps go to
 * CaravanRouteState.failed for backoff.
 */
package com.ixrefen.compat.caravan;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import mcjty.lostcities.LostCities;
import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCityInformation;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraftforge.registries.ForgeRegistries;
import net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity;

public final class CaravanRoute {
    private static final String ANCHOR = "af_route_anchor";
    private static final String REGROUP = "af_route_regroup";

    private CaravanRoute() {}

    public static void group(ServerLevel level, CaravanData.Group group, List<PmcUnitEntity> units, long now) {
        List<PmcUnitEntity> members = units.stream().filter(LivingEntity::m_6084_).toList();
        if (members.isEmpty()) return;
        // The stored leader UUID wins when that unit is in the filtered list. Otherwise the member
        // whose UUID string sorts lowest is chosen, so the fallback is stable for the same
        // members. orElseThrow cannot fire because members was checked non-empty.
        PmcUnitEntity leader = members.stream().filter(u -> u.m_20148_().equals(group.leader())).findFirst()
            .orElseGet(() -> members.stream().min(Comparator.comparing(u -> u.m_20148_().toString())).orElseThrow());
        // A single member that is trading, has an m_5448_ value or has a positive f_20916_ holds
        // the whole group.
        boolean hold = members.stream().anyMatch(m -> CaravanMerchant.trading(m)
            || m.m_5448_() != null || m.f_20916_ > 0);
        // Any one non-leader past 144.0 by m_20280_ from the leader sets spread.
        boolean spread = members.stream().anyMatch(m -> m != leader && m.m_20280_(leader) > 144.0D);
        for (PmcUnitEntity m : members) {
            CompoundTag tags = CaravanTags.data(m);
            tags.m_128362_(ANCHOR, leader.m_20148_());
            tags.m_128379_(CaravanRouteState.HOLD, hold);
            // Only the leader carries the regroup flag, and only while spread is true, so held()
            // stops the leader but not followers, letting them close in.
            tags.m_128379_(REGROUP, m == leader && spread);
        }
        CompoundTag leaderTags = CaravanTags.data(leader);
        // Initializing before the pause bookkeeping gives a leader with no DWELL a value based on
        // now and its UUID hash, so the shift below applies to a real value.
        CaravanRouteState.initialize(leaderTags, now, leader.m_20148_().hashCode());
        if (hold || spread) {
            // The pause start is written only once, so later paused calls keep the first time and
            // the whole pause length is measured.
            if (!leaderTags.m_128425_("af_route_paused", 99)) leaderTags.m_128356_("af_route_paused", now);
        } else if (leaderTags.m_128425_("af_route_paused", 99)) {
            // Push the route timers back by the time the group spent paused
            long paused = Math.max(0L, now - leaderTags.m_128454_("af_route_paused"));
            // Example: paused at 1000 and resumed at 1300 gives paused 300, so a DEADLINE of 2000
            // becomes 2300. DEADLINE moves only while MOVING, while DWELL is shifted either way.
            if (leaderTags.m_128471_(CaravanRouteState.MOVING)) leaderTags.m_128356_(CaravanRouteState.DEADLINE, leaderTags.m_128454_(CaravanRouteState.DEADLINE) + paused);
            leaderTags.m_128356_(CaravanRouteState.DWELL, leaderTags.m_128454_(CaravanRouteState.DWELL) + paused);
            leaderTags.m_128473_("af_route_paused");
        }
    }

    /**
     * A unit is held by its own trading state or by the HOLD and REGROUP flags that group() last
     * wrote to its tags.
     */
    public static boolean held(PmcUnitEntity entity) {
        return CaravanMerchant.trading(entity) || CaravanTags.data(entity).m_128471_(CaravanRouteState.HOLD) || CaravanTags.data(entity).m_128471_(REGROUP);
    }

    /**
     * Resolves whom to follow: the anchor from group(), else af_caravan_leader, else the unit
     * itself. Returns the unit itself for its own id. Returns null when the id finds no
     * PmcUnitEntity in the level or finds one failing m_6084_.
     */
    private static PmcUnitEntity anchor(ServerLevel level, PmcUnitEntity entity) {
        CompoundTag tags = CaravanTags.data(entity);
        UUID id = tags.m_128403_(ANCHOR) ? tags.m_128342_(ANCHOR)
            : (tags.m_128403_("af_caravan_leader") ? tags.m_128342_("af_caravan_leader") : entity.m_20148_());
        if (id.equals(entity.m_20148_())) return entity;
        Entity candidate = level.m_8791_(id);
        return candidate instanceof PmcUnitEntity unit && unit.m_6084_() ? unit : null;
    }

    /**
     * Per-unit route step. Held units, units in an unloaded area and units with no anchor stop.
     * Leaders run a depart, arrive or fail cycle, and followers chase the anchor. A target failing
     * the checks or pathing counts as a route failure.
     */
    public static void tick(PmcUnitEntity entity) {
        ServerLevel level = (ServerLevel) entity.m_9236_();
        long now = level.m_7654_().m_129783_().m_46467_();
        CompoundTag tags = CaravanTags.data(entity);
        BlockPos from = entity.m_20183_();
        if (held(entity)) {
            entity.m_21573_().m_26573_();
            return;
        }
        // In an unloaded region the unit stops. A failure is recorded only once NEXT has passed,
        // so failures grow at most once per backoff window.
        if (!TradeCaravans.loadedRegion(level, from, 33)) {
            entity.m_21573_().m_26573_();
            if (now >= tags.m_128454_(CaravanRouteState.NEXT)) CaravanRouteState.failed(tags, now);
            return;
        }
        PmcUnitEntity leader = anchor(level, entity);
        if (leader == null) {
            // A missing anchor gets a 600-tick grace. The first miss stamps af_route_missing and
            // waits, and after 600 ticks the unit leads itself. Finding the anchor again clears
            // the stamp.
            if (!tags.m_128425_("af_route_missing", 99)) { tags.m_128356_("af_route_missing", now); return; }
            else if (now - tags.m_128454_("af_route_missing") >= 600L) leader = entity;
            else return;
        } else tags.m_128473_("af_route_missing");
        boolean followerRoute = leader != entity;
        BlockPos target;
        if (followerRoute) {
            // Inside 25.0 by m_20280_, the follower stops and does not repath.
            if (entity.m_20280_(leader) < 25.0D) { entity.m_21573_().m_26573_(); return; }
            if (now < tags.m_128454_(CaravanRouteState.NEXT)) return;
            double dx = leader.m_20185_() - entity.m_20185_();
            double dz = leader.m_20189_() - entity.m_20189_();
            // The step is capped at 14 blocks. A leader 28 blocks away on x gives scale 0.5, so
            // the target is 14 blocks along; at 10 blocks, scale is 1 and the target is the
            // leader's column. max(1, …) keeps the division off zero.
            double scale = Math.min(1.0D, 14.0D / Math.max(1.0D, Math.sqrt(dx * dx + dz * dz)));
            target = TradeCaravans.ground(level, (int) Math.floor(entity.m_20185_() + dx * scale),
                (int) Math.floor(entity.m_20189_() + dz * scale));
        } else {
            CaravanRouteState.initialize(tags, now, entity.m_20148_().hashCode());
            if (tags.m_128471_(CaravanRouteState.MOVING)) {
                target = new BlockPos(tags.m_128451_("af_route_x"), tags.m_128451_("af_route_y"), tags.m_128451_("af_route_z"));
                double dx = entity.m_20185_() - target.m_123341_() - 0.5D;
                double dz = entity.m_20189_() - target.m_123343_() - 0.5D;
                // Arrival means within 2 blocks horizontally of the target block's centre (squared
                // 4.0) and under 2 blocks vertically. The random 0..1200 value becomes the dwell
                // jitter.
                if (dx * dx + dz * dz < 4.0D && Math.abs(entity.m_20186_() - target.m_123342_()) < 2.0D) {
                    entity.m_21573_().m_26573_();
                    CaravanRouteState.arrived(tags, now, level.m_213780_().m_188503_(1201));
                    return;
                }
                // A trip past its DEADLINE is abandoned, and clearing MOVING lets a later ready()
                // choose a new stop.
                if (now >= tags.m_128454_(CaravanRouteState.DEADLINE)) { entity.m_21573_().m_26573_(); CaravanRouteState.failed(tags, now); return; }
                // Mid-trip, the path is rebuilt only after NEXT passes.
                if (now < tags.m_128454_(CaravanRouteState.NEXT)) return;
            } else {
                // An idle leader waits out both NEXT and DWELL before choosing a new stop.
                if (!CaravanRouteState.ready(tags, now)) return;
                target = stop(level, from);
            }
        }
        // This rejects null targets, from stop() finding nothing or from ground lookups. It also
        // rejects targets more than 3 blocks above or below the unit, and rechecks the loaded
        // region.
        if (target == null || Math.abs(target.m_123342_() - from.m_123342_()) > 3 || !TradeCaravans.loadedRegion(level, from, 33)) {
            CaravanRouteState.failed(tags, now); return;
        }
        entity.m_21573_().m_26573_();
        // The built path must pass m_77403_ and be accepted by m_26536_ at speed 0.75 before it
        // counts as a move.
        Path path = entity.m_21573_().m_148218_(target, 1, 24);
        if (path != null && path.m_77403_() && entity.m_21573_().m_26536_(path, 0.75D)) {
            // depart runs only for a leader starting a new trip, so mid-trip repaths keep the
            // original DEADLINE. The hash-based 0..79 offset on NEXT staggers repath times between
            // units.
            if (!followerRoute && !tags.m_128471_(CaravanRouteState.MOVING)) CaravanRouteState.depart(tags, now, target.m_123341_(), target.m_123342_(), target.m_123343_());
            tags.m_128356_(CaravanRouteState.NEXT, now + 120L + Math.floorMod(entity.m_20148_().hashCode(), 80));
        } else CaravanRouteState.failed(tags, now);
    }

    /**
     * Tries up to four random offsets in a 33x33 square around from, keeping those 8 to 20 blocks
     * away (squared 64 to 400). A candidate needs a chunk from m_7131_ and must be a city chunk
     * whose building type is null or empty. Its ground must also lie within 3 blocks of from's
     * height and pass safeFloor. Returns null when Lost Cities info is missing or all four tries
     * fail.
     */
    private static BlockPos stop(ServerLevel level, BlockPos from) {
        ILostCityInformation lost = LostCities.lostCitiesImp.getLostInfo(level);
        if (lost == null) return null;
        for (int i = 0; i < 4; i++) {
            int dx = level.m_213780_().m_188503_(33) - 16, dz = level.m_213780_().m_188503_(33) - 16;
            if (dx * dx + dz * dz < 64 || dx * dx + dz * dz > 400) continue;
            int x = from.m_123341_() + dx, z = from.m_123343_() + dz;
            if (level.m_7726_().m_7131_(x >> 4, z >> 4) == null) continue;
            ILostChunkInfo chunk = lost.getChunkInfo(x >> 4, z >> 4);
            if (chunk == null || !chunk.isCity() || chunk.getBuildingType() != null && !chunk.getBuildingType().isEmpty()) continue;
            BlockPos ground = TradeCaravans.ground(level, x, z);
            if (ground != null && Math.abs(ground.m_123342_() - from.m_123342_()) <= 3 && safeFloor(level, ground)) return ground;
        }
        return null;
    }

    /**
     * Checks the block under pos. It is rejected when its m_60819_ is not m_76178_, when it has no
     * registry id, or when its id is one of the listed blocks.
     */
    private static boolean safeFloor(ServerLevel level, BlockPos pos) {
        LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        if (chunk == null) return false;
        BlockState floor = chunk.m_8055_(pos.m_7495_());
        if (!floor.m_60819_().m_76178_()) return false;
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(floor.m_60734_());
        return id != null && !Set.of("minecraft:magma_block", "minecraft:campfire", "minecraft:soul_campfire",
            "minecraft:cactus", "minecraft:fire", "minecraft:soul_fire", "minecraft:powder_snow", "minecraft:wither_rose").contains(id.toString());
    }
}
