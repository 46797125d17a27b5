/*
 * Coordinates block breaking among zombie mobs in each server level. When a zombie damages a
 * block, the position is recorded against the UUID of its m_5448_() entity, so that other zombies
 * chasing the same entity can be steered to finish that partly damaged block instead of starting a
 * new one. When a worked block ends up clear and forms an opening, the opening's tick is
 * remembered for 200 ticks so placement on it is refused, and nearby zombies with the same target
 * are queued for m_21573_().m_26569_() calls from the level tick handler. State is created lazily
 * by worked and wiped when the server stops; canPlace and chooseBreak only read it and give their
 * default answers until then.
 */
package com.ixrefen.compat.siege;

import com.ixrefen.compat.ZombieLife;
import com.ixrefen.compat.ZombiePlacementSafety;
import com.tik.zbb.ai.action.MobActionContext;
import com.tik.zbb.blockstorage.BlockStorages;
import com.tik.zbb.config.ConfigManager;
import com.tik.zbb.utilities.BlockHealthCalculator;
import com.tik.zbb.utilities.ShouldApplyToMobUtility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombieSiege {
    /**
     * Holds the target UUID the damaging zombie was chasing and the tick of its latest hit;
     * chooseBreak ignores entries older than 1200 ticks and the tick handler purges them.
     */
    private record Work(UUID target, long hitAt) {
    }

    private static final class WorldState {
        /**
         * Damaged positions in insertion order. Putting an existing key again does not move it, so
         * eviction at the 128 cap drops the position first recorded, not the one least recently
         * hit.
         */
        final LinkedHashMap<BlockPos, Work> work = new LinkedHashMap<>();
        /**
         * Tick at which each opening was last seen, capped at 128 the same way.
         */
        final LinkedHashMap<BlockPos, Long> openings = new LinkedHashMap<>();
        /**
         * Pending (mob UUID, target UUID) refresh requests; worked stops offering once it holds
         * 128.
         */
        final BreachRefreshQueue<UUID, UUID> repath = new BreachRefreshQueue<>();
    }

    private static final Map<ServerLevel, WorldState> WORLDS = new WeakHashMap<>();

    /**
     * Only worked creates state; every other path uses WORLDS.get and treats null as no recorded
     * activity.
     */
    private static WorldState world(ServerLevel level) {
        return WORLDS.computeIfAbsent(level, ignored -> new WorldState());
    }

    private static boolean zombie(Mob mob) {
        return mob instanceof PathfinderMob && ZombieLife.isZombie(mob);
    }

    /**
     * All conditions must hold: zombie PathfinderMob, m_6084_() true, a non-null m_5448_() that
     * also passes m_6084_(), and the configured mob filter evaluated against the current config
     * snapshot.
     */
    private static boolean eligible(Mob mob) {
        return zombie(mob)
                && mob.m_6084_()
                && mob.m_5448_() != null
                && mob.m_5448_().m_6084_()
                && ShouldApplyToMobUtility.matchesFullZbbMobFilter(mob, ConfigManager.getConfigSnapshot());
    }

    /**
     * Requires y in [m_141937_(), m_151558_()) and a non-null chunk from m_7131_ at the chunk
     * coordinates. The >> 4 shift floors toward negative infinity, so x = -1 maps to chunk -1 and
     * x = 35 to chunk 2.
     */
    private static boolean loaded(ServerLevel level, BlockPos position) {
        return position.m_123342_() >= level.m_141937_()
                && position.m_123342_() < level.m_151558_()
                && level.m_7726_().m_7131_(position.m_123341_() >> 4, position.m_123343_() >> 4) != null;
    }

    /**
     * A cell is clear when it is loaded, its collision shape from m_60812_ passes m_83281_(), and
     * its fluid state passes m_76178_().
     */
    private static boolean clear(ServerLevel level, BlockPos position) {
        return loaded(level, position)
                && level.m_8055_(position).m_60812_(level, position).m_83281_()
                && level.m_8055_(position).m_60819_().m_76178_();
    }

    /**
     * An opening needs the mouth and mouth.m_7494_() both clear, plus a loaded mouth.m_7495_()
     * whose state passes m_60783_ for its UP face.
     */
    private static boolean opening(ServerLevel level, BlockPos mouth) {
        return clear(level, mouth)
                && clear(level, mouth.m_7494_())
                && loaded(level, mouth.m_7495_())
                && level.m_8055_(mouth.m_7495_())
                .m_60783_(level, mouth.m_7495_(), Direction.UP);
    }

    /**
     * Non-zombies and levels with no state get only the ZombiePlacementSafety answer. Otherwise
     * placement is refused when the position or position.m_7495_() is an opening recorded under
     * 200 ticks ago that still qualifies. Example: recorded at 1000, asked at 1150 gives 150 < 200
     * and is refused; at 1200 it is allowed. Re-running opening() lets a gap that has since been
     * filled stop blocking.
     */
    public static boolean canPlace(MobActionContext context, BlockPos position) {
        if (!ZombiePlacementSafety.canPlace(context, position)) {
            return false;
        }
        if (!zombie(context.mob())) {
            return true;
        }
        ServerLevel level = context.level();
        WorldState state = WORLDS.get(level);
        if (state == null) {
            return true;
        }
        long now = level.m_46467_();
        for (BlockPos cell : List.of(position, position.m_7495_())) {
            Long usedAt = state.openings.get(cell);
            if (usedAt != null && now - usedAt < 200 && opening(level, cell)) {
                return false;
            }
        }
        return true;
    }

    private static SharedBreakChoice.Cell cell(BlockPos position) {
        return new SharedBreakChoice.Cell(position.m_123341_(), position.m_123342_(), position.m_123343_());
    }

    /**
     * Returns requested untouched unless there is recorded work, the mob is eligible and its break
     * cooldown has passed; otherwise it gathers matching damaged blocks and lets
     * SharedBreakChoice.choose pick between them and requested.
     */
    public static BlockPos chooseBreak(MobActionContext context, BlockPos requested) {
        Mob mob = context.mob();
        ServerLevel level = context.level();
        WorldState state = WORLDS.get(level);
        if (state == null
                || state.work.isEmpty()
                || !eligible(mob)
                || !context.aiTimers().breakCooldownPassed(level.m_46467_())) {
            return requested;
        }
        UUID target = mob.m_5448_().m_20148_();
        long now = level.m_46467_();
        List<SharedBreakChoice.Candidate> candidates = new ArrayList<>();
        for (Map.Entry<BlockPos, Work> entry : state.work.entrySet()) {
            BlockPos position = entry.getKey();
            Work work = entry.getValue();
            // Kept only when the entry shares this mob's target, was hit within 1200 ticks, lies
            // within 1 block vertically of requested, gives at most 6.0 from m_123331_(requested),
            // is loaded, and the m_20275_ value to its centre is at most 16.0.
            if (!work.target().equals(target)
                    || now - work.hitAt() > 1_200
                    || Math.abs(position.m_123342_() - requested.m_123342_()) > 1
                    || position.m_123331_(requested) > 6.0
                    || !loaded(level, position)
                    || mob.m_20275_(position.m_123341_() + 0.5, position.m_123342_() + 0.5, position.m_123343_() + 0.5) > 16.0) {
                continue;
            }
            int damage = BlockStorages.DAMAGE_MANAGER.getTotalBlockDamage(level, position);
            // Damage that has dropped to zero means nothing is left to finish here.
            if (damage <= 0) {
                continue;
            }
            BlockState block = level.m_8055_(position);
            int health = BlockHealthCalculator.getBlockHealth(block, position, level, context.configSnapshot());
            // States passing m_60795_() and a health of Integer.MAX_VALUE are kept out of the
            // candidate list.
            if (block.m_60795_() || health == Integer.MAX_VALUE) {
                continue;
            }
            candidates.add(new SharedBreakChoice.Candidate(
                    cell(position),
                    damage,
                    health,
                    true,
                    visible(level, mob, position),
                    true));
        }
        // The eye height is capped at 1.0 above the feet: m_20206_() of 1.95 gives 0.975, and 2.4
        // gives 1.0.
        SharedBreakChoice.Point eye = new SharedBreakChoice.Point(
                mob.m_20185_(),
                mob.m_20186_() + Math.min(1.0, mob.m_20206_() * 0.5),
                mob.m_20189_());
        SharedBreakChoice.Point targetPosition = new SharedBreakChoice.Point(
                mob.m_5448_().m_20185_(),
                mob.m_5448_().m_20186_(),
                mob.m_5448_().m_20189_());
        SharedBreakChoice.Cell choice = SharedBreakChoice.choose(
                cell(requested),
                eye,
                targetPosition,
                candidates);
        return new BlockPos(choice.x(), choice.y(), choice.z());
    }

    /**
     * Every chunk column covering the box from the eye to the block must be loaded before tracing,
     * otherwise the result is false. Example: eye x 31.5 and block x 33 give floor(31.5) >> 4 = 1
     * and floor(34.0) >> 4 = 2, so chunks 1 and 2 are checked.
     */
    private static boolean visible(ServerLevel level, Mob mob, BlockPos position) {
        Vec3 eye = mob.m_146892_();
        int minimumX = (int) Math.floor(Math.min(eye.f_82479_, position.m_123341_())) >> 4;
        int maximumX = (int) Math.floor(Math.max(eye.f_82479_, position.m_123341_() + 1D)) >> 4;
        int minimumZ = (int) Math.floor(Math.min(eye.f_82481_, position.m_123343_())) >> 4;
        int maximumZ = (int) Math.floor(Math.max(eye.f_82481_, position.m_123343_() + 1D)) >> 4;
        for (int x = minimumX; x <= maximumX; x++) {
            for (int z = minimumZ; z <= maximumZ; z++) {
                if (level.m_7726_().m_7131_(x, z) == null) {
                    return false;
                }
            }
        }
        // Traces to the block centre at heights 0.25 and 0.75 against collider shapes, ignoring
        // fluids. The block counts as visible when either ray's first hit is that exact position.
        for (double fraction : new double[]{0.25, 0.75}) {
            Vec3 point = new Vec3(
                    position.m_123341_() + 0.5,
                    position.m_123342_() + fraction,
                    position.m_123343_() + 0.5);
            BlockHitResult hit = level.m_45547_(new ClipContext(
                    eye,
                    point,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    mob));
            if (hit.m_6662_() == HitResult.Type.BLOCK && hit.m_82425_().equals(position)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Has two outcomes. A block that is still present and damaged gets its Work refreshed. A block
     * that no longer is has its entry removed; if it then forms an opening at the position or just
     * under it, the opening is recorded and same-target zombies nearby are queued to refresh.
     */
    public static void worked(MobActionContext context, BlockPos position, boolean breaking) {
        Mob mob = context.mob();
        if (!breaking || !eligible(mob) || !loaded(context.level(), position)) {
            return;
        }
        ServerLevel level = context.level();
        WorldState state = world(level);
        long now = level.m_46467_();
        int totalDamage = BlockStorages.DAMAGE_MANAGER.getTotalBlockDamage(level, position);
        BlockState block = level.m_8055_(position);
        if (!block.m_60795_() && totalDamage > 0) {
            state.work.put(position.m_7949_(), new Work(mob.m_5448_().m_20148_(), now));
            if (state.work.size() > 128) {
                state.work.remove(state.work.keySet().iterator().next());
            }
            return;
        }
        state.work.remove(position);
        if (!clear(level, position)) {
            return;
        }
        BlockPos opening = null;
        for (BlockPos cell : List.of(position, position.m_7495_())) {
            if (opening(level, cell)) {
                opening = cell.m_7949_();
                break;
            }
        }
        if (opening == null) {
            return;
        }
        Long previousOpening = state.openings.put(opening, now);
        if (state.openings.size() > 128) {
            state.openings.remove(state.openings.keySet().iterator().next());
        }
        // The queue is flooded only once per burst of reports. Example: previous record at 500 and
        // now 505 returns here, while 510 passes on.
        if (previousOpening != null && now - previousOpening < 10) {
            return;
        }
        UUID target = mob.m_5448_().m_20148_();
        // Searches a box extended 24 blocks horizontally and 8 vertically around the position for
        // eligible mobs whose target UUID equals this mob's.
        for (Entity entity : level.m_6249_(
                mob,
                new AABB(position).m_82377_(24, 8, 24),
                entity -> entity instanceof Mob covered
                        && eligible(covered)
                        && covered.m_5448_().m_20148_().equals(target))) {
            if (state.repath.size() >= 128) {
                break;
            }
            state.repath.offer(entity.m_20148_(), target, now);
        }
    }

    /**
     * Runs only at END phase on server levels and polls at most one refresh entry per tick. The
     * mob must still resolve, be eligible and chase the queued target, so mobs that switched
     * targets are skipped.
     */
    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.level instanceof ServerLevel level)) {
            return;
        }
        WorldState state = WORLDS.get(level);
        if (state == null) {
            return;
        }
        long now = level.m_46467_();
        BreachRefreshQueue.Entry<UUID, UUID> refresh = state.repath.poll(now);
        if (refresh != null
                && level.m_8791_(refresh.id()) instanceof Mob mob
                && eligible(mob)
                && mob.m_5448_().m_20148_().equals(refresh.target())) {
            mob.m_21573_().m_26569_();
        }
        // Every 100 ticks, work older than 1200 ticks and openings older than 200 are purged.
        if (now % 100 == 0) {
            state.work.entrySet().removeIf(entry -> now - entry.getValue().hitAt() > 1_200);
            state.openings.entrySet().removeIf(entry -> now - entry.getValue() > 200);
        }
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        // Drops state for every level at once.
        WORLDS.clear();
    }
}
