/*
 * Tracks mobs that heard a gunshot and steers them to break nearby glass toward where the shot
 * came from. heard records or replaces the shot for each mob. active rechecks it on every use and
 * drops the state once the shot expires or the shooter is gone. tick works at most every 5 ticks,
 * gated by a per-level budget of 8 mobs per tick; it scans for weak glass, picks a window through
 * GunBreachPolicy.choose, and breaks the first colliding block in the walk direction. navigate
 * redirects pathing to stand just short of the chosen window, and all state lives in static maps
 * emptied by clear.
 */
package com.ixrefen.compat.revision126;

import com.ixrefen.compat.CombatAttention;
import com.ixrefen.compat.SoundField;
import com.ixrefen.compat.ZombieHearing;
import com.ixrefen.compat.ZombieLife;
import com.ixrefen.servermemory.AttentionHooks;
import com.tik.zbb.ai.action.ActionExecutor;
import com.tik.zbb.config.ConfigManager;
import com.tik.zbb.config.ConfigSnapshot;
import com.tik.zbb.utilities.HitboxScanUtility;
import com.tik.zbb.utilities.ShouldApplyToMobUtility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class SoundBreach {
    /**
     * Per-mob memory. The weak reference lets a budget queue hold the state without keeping its
     * mob alive. window is the chosen glass, and scan and work are the next allowed ticks.
     * requested is the last tick spend was asked, and owner is the queue holding the state.
     */
    private static final class State {
        final WeakReference<Mob> mob;
        SoundField.Sound<UUID> shot; BlockPos window; long scan; long work; long requested; Budget owner;
        State(Mob m, SoundField.Sound<UUID> s) { mob = new WeakReference<>(m); shot = s; }
    }
    /**
     * This is a per-level allowance. used counts grants within tick, and waiting keeps insertion
     * order so the oldest requester is served first.
     */
    private static final class Budget { long tick = Long.MIN_VALUE; int used; final LinkedHashSet<State> waiting = new LinkedHashSet<>(); }
    private static final Map<Mob, State> STATES = new WeakHashMap<>();
    private static final Map<Mob, Long> LAST_WORK = new WeakHashMap<>();
    private static final Map<ServerLevel, Budget> BUDGET = new WeakHashMap<>();
    /**
     * Caches the glass test per block instance and is emptied once it reaches 256 entries.
     */
    private static final Map<Block, Boolean> GLASS = new IdentityHashMap<>();
    /**
     * These counters exist only for status.
     */
    private static long choices, hits, goalTicks, deferrals;

    /**
     * A shot is kept only if the mob is not in a horde, is not locked, and the sound counts as a
     * gun for it; otherwise any existing state is removed and dequeued.
     */
    public static void heard(Mob mob, SoundField.Sound<UUID> sound) {
        if (sound == null || CombatAttention.isHorde(mob)
                || AttentionHooks.locked(mob) != null || !AttentionHooks.gun(mob, sound)) {
            forget(mob); return;
        }
        State state = STATES.get(mob);
        // A different shooter or shot tick replaces the sound and resets the window and scan time,
        // so a fresh scan runs. A repeat of the same shot leaves the state untouched.
        if (state == null) STATES.put(mob, new State(mob, sound));
        else if (!state.shot.key().equals(sound.key())
                || state.shot.tick() != sound.tick()) { state.shot = sound; state.window = null; state.scan = 0L; }
    }
    /**
     * Removing the state from its budget queue keeps queues from holding forgotten mobs.
     */
    private static void dequeue(State s) { if (s != null && s.owner != null) { s.owner.waiting.remove(s); s.owner = null; } }
    private static void forget(Mob mob) { dequeue(STATES.remove(mob)); }

    public static boolean active(Mob mob) {
        State state = STATES.get(mob); if (state == null || !(mob instanceof PathfinderMob)
                || !(mob.m_9236_() instanceof ServerLevel level)) return false;
        long now = level.m_46467_();
        // Expired, dead, removed, locked or horde mobs lose their state entirely.
        if (!mob.m_6084_() || mob.m_213877_() || !GunBreachPolicy.active(state.shot.tick(),
                state.shot.tick()+state.shot.memory(), now, ZombieHearing.born(mob),
                AttentionHooks.locked(mob) != null, CombatAttention.isHorde(mob))) { forget(mob); return false; }
        // A mob with an attack target keeps its shot but leaves the queue, so it can resume once
        // the target is gone.
        if (mob.m_5448_() != null) { dequeue(state); return false; }
        // The shooter is looked up by the sound's UUID; if it is not a living, present entity, the
        // shot is forgotten.
        if (!(level.m_8791_(state.shot.key()) instanceof LivingEntity src)
                || !src.m_6084_() || src.m_213877_()) { forget(mob); return false; }
        ConfigSnapshot cfg = ConfigManager.getConfigSnapshot();
        boolean ok = cfg.game().ai().tactics().clearObstaclesToTarget()
                && ZombieLife.isZombie(mob)
                && ShouldApplyToMobUtility.matchesFullZbbMobFilter(mob, cfg);
        // A config or filter failure only dequeues the mob and keeps its shot.
        if (!ok) dequeue(state); return ok;
    }

    // 3x3 chunks around the position, indexed by chunk x offset * 3 + chunk z offset
    private static LevelChunk[] loaded(ServerLevel lvl, int x, int z) {
        // Returns null if any of the nine chunks is not loaded, so the scan in tick can index the
        // array without null checks.
        LevelChunk[] out = new LevelChunk[9]; ServerChunkCache chunks = lvl.m_7726_(); int i = 0;
        for (int cx = (x>>4)-1; cx <= (x>>4)+1; cx++)
            for (int cz = (z>>4)-1; cz <= (z>>4)+1; cz++) {
                LevelChunk c = chunks.m_7131_(cx, cz); if (c == null) return null; out[i++] = c;
            }
        return out;
    }

    // Per-level queue: at most 8 mobs get to work each tick, the rest wait their turn
    private static boolean spend(ServerLevel level, State state, long now) {
        Budget b = BUDGET.computeIfAbsent(level, k -> new Budget());
        if (b.tick != now) { b.tick = now; b.used = 0; }
        // Joining the queue only when not already in it keeps the mob's place across ticks.
        if (state.owner != b) { dequeue(state); b.waiting.add(state); state.owner = b; }
        // Heads whose request is older than one tick are treated as stale and dropped.
        state.requested = now;
        // Up to 8 passes discard stale heads. The caller is granted work only if it is the head
        // and fewer than 8 grants were made this tick; otherwise it stays queued and a deferral is
        // counted.
        for (int pass = 0; pass < 8 && !b.waiting.isEmpty(); pass++) {
            State head = b.waiting.iterator().next(); Mob owner = head.mob.get();
            if (owner == null || !owner.m_6084_() || owner.m_213877_() || owner.m_9236_() != level
                    || now - head.requested > 1 || STATES.get(owner) != head) { dequeue(head); continue; }
            // For example, with used already at 8, even the head breaks out and waits for the next
            // tick.
            if (head != state || b.used >= 8) break;
            dequeue(state); b.used++; return true;
        }
        deferrals++; return false;
    }

    private static boolean weakGlass(Block block) {
        Boolean known = GLASS.get(block); if (known != null) return known;
        boolean result = GunBreachPolicy.weakGlass(String.valueOf(ForgeRegistries.BLOCKS.getKey(block)));
        // Clearing the cache at 256 entries bounds its size; the result for the block is stored
        // after the clear.
        if (GLASS.size() >= 256) GLASS.clear(); GLASS.put(block, result); return result;
    }

    private static boolean openPath(Mob mob, State state) {
        // Returns true when the current path is unfinished, can reach its target, has nodes, and
        // ends within 4 blocks (squared 16) of the shot, meaning no breaking is needed.
        Path path = mob.m_21573_().m_26570_();
        if (path == null || path.m_77392_() || !path.m_77403_() || path.m_77398_() == 0) return false;
        var block = path.m_77406_();
        double x = block.m_123341_() - state.shot.x(), y = block.m_123342_() - state.shot.y(), z = block.m_123343_() - state.shot.z();
        return x*x+y*y+z*z < 16;
    }

    public static void tick(PathfinderMob mob, ActionExecutor executor) {
        State state = STATES.get(mob); if (state == null || !(mob.m_9236_() instanceof ServerLevel level)) return;
        long now = level.m_46467_();
        // Work runs at most once per game tick for each mob, then every 5 ticks, only while
        // active, and only with a budget grant.
        if (now < state.work || LAST_WORK.getOrDefault(mob, Long.MIN_VALUE) == now
                || !active(mob) || !spend(level, state, now)) return;
        state.work = now + 5; LAST_WORK.put(mob, now); goalTicks++;
        BlockPos origin = mob.m_20183_(); int ox = origin.m_123341_(), oy = origin.m_123342_(), oz = origin.m_123343_();
        // If the surrounding chunks are not all loaded, it returns without scanning, though the
        // 5-tick delay is already set.
        LevelChunk[] chunks = loaded(level, ox, oz); if (chunks == null) return;
        // A reachable path to the shot drops any chosen window.
        if (openPath(mob, state)) { state.window = null; return; }
        if (state.window != null) {
            var chunk = level.m_7726_().m_7131_(state.window.m_123341_()>>4, state.window.m_123343_()>>4);
            // A chosen window that has turned to air, or whose chunk is unloaded, is dropped and
            // triggers an immediate rescan.
            if (chunk == null || chunk.m_8055_(state.window).m_60795_()) { state.window = null; state.scan = 0L; }
        }
        if (state.window == null && now >= state.scan) {
            // Rescans at most every 20 ticks over a 9x9 area at the mob's feet and head height. It
            // lists the weak glass the executor may break, each with health 2 and progress 0.
            state.scan = now + 20; List<GunBreachPolicy.Window> windows = new ArrayList<>();
            for (int x = ox - 4; x <= ox + 4; x++)
                for (int z = oz - 4; z <= oz + 4; z++)
                    for (int y = oy; y <= oy + 1; y++) {
                        if (y < level.m_141937_() || y >= level.m_151558_()) continue;
                        BlockPos p = new BlockPos(x, y, z);
                        // The chunk slot comes from the chunk offsets relative to the mob's chunk.
                        // For example, ox 15 and x 19 give an x offset of 1 - 0 + 1 = 2, so the
                        // slot is 6 plus the z offset.
                        if (weakGlass(chunks[((x>>4)-(ox>>4)+1)*3+((z>>4)-(oz>>4)+1)].m_8055_(p).m_60734_())
                                && executor.canExecuteBreakAction(p)) windows.add(new GunBreachPolicy.Window(x, y, z, 2, 0));
                    }
            var chosen = GunBreachPolicy.choose(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                    state.shot.x(), state.shot.y(), state.shot.z(), windows);
            if (chosen != null) { state.window = new BlockPos(chosen.x(), chosen.y(), chosen.z()); choices++; }
        }
        // The walk target is the window centre if one is chosen, otherwise the shot position.
        double tx = state.window == null ? state.shot.x() : state.window.m_123341_()+0.5;
        double tz = state.window == null ? state.shot.z() : state.window.m_123343_()+0.5;
        // If the mob is within 0.1 block of the target horizontally, there is nothing to break.
        if ((tx-mob.m_20185_()) * (tx-mob.m_20185_()) + (tz-mob.m_20189_()) * (tz-mob.m_20189_()) < .01) return;
        // Probes 0.9 blocks ahead, horizontally toward the target, for a block colliding with the
        // mob's hitbox.
        BlockPos block = HitboxScanUtility.getNearestCollidingBlockWithHitbox(level, mob,
                new Vec3(tx-mob.m_20185_(), 0.0, tz-mob.m_20189_()).m_82541_().m_82490_(.9));
        // Only a block at foot or head height within 2.5 blocks (squared 6.25) of the mob is
        // broken, and each successful break counts as a hit.
        if (block != null && block.m_123342_() >= oy && block.m_123342_() <= oy + 1
                && mob.m_20182_().m_82557_(Vec3.m_82512_(block)) <= 6.25
                && executor.tryExecuteBreakAction(block)) hits++;
    }

    /**
     * Swaps the destination for a point 0.9 blocks short of the window on the mob's side, at the
     * mob's height, unless the mob is already within 1.1 blocks. For example, a mob 5 blocks due
     * west is sent 0.9 west of the window centre.
     */
    public static boolean navigate(PathNavigation nav, Mob mob, double x, double y, double z, double speed) {
        State s = STATES.get(mob);
        if (s != null && s.window != null && active(mob)) {
            double tx = s.window.m_123341_()+.5, tz = s.window.m_123343_()+.5, dx = tx-mob.m_20185_(), dz = tz-mob.m_20189_();
            double distance = Math.sqrt(dx*dx+dz*dz);
            if (distance > 1.1) { x = tx - dx/distance * .9; z = tz - dz/distance * .9; y = mob.m_20186_(); }
        }
        return nav.m_26519_(x, y, z, speed);
    }

    /**
     * Resets every map and counter, including the glass cache.
     */
    public static void clear() { STATES.clear(); LAST_WORK.clear(); BUDGET.clear();
        GLASS.clear(); deferrals = 0; goalTicks = 0; hits = 0; choices = 0; }
    public static String status() { return "sound-only ZBB goals=" + goalTicks + " window choices="
            + choices + " native break hits=" + hits + " local-budget deferrals=" + deferrals; }
    private SoundBreach() {}
}
