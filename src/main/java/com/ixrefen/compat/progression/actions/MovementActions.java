/*
 * Turns ParCool parkour actions and server-side player movement into agility and condition awards.
 * ParCool start and tick events fill a per-player Track with the last authorization tick, the
 * active FastRun and one Pending entry per parkour action. The end-of-tick player sample then
 * compares position and stamina with the previous sample to pay for sprint distance, stamina spent
 * and pending moves that displaced the player. Both paths share the bounded TRACKS map, which
 * logout and clear empty.
 */
package com.ixrefen.compat.progression.actions;

import com.ixrefen.compat.progression.ProfessionAbilities;
import com.ixrefen.compat.progression.Stat;
import com.ixrefen.compat.progression.StatsService;
import com.alrex.parcool.api.action.Action;
import com.alrex.parcool.api.action.ContinuableAction;
import com.alrex.parcool.api.action.ParCoolActionEvent;
import com.alrex.parcool.api.stamina.IReadableStamina;
import com.alrex.parcool.common.Parkourability;
import com.alrex.parcool.common.action.impl.FastRun;
import com.alrex.parcool.common.stamina.ReadonlyStamina;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class MovementActions {
    /**
     * Matched against the action class's simple name. FastRun is not listed: it only marks
     * sprinting and refreshes authorization.
     */
    private static final Set<String> PARKOUR = Set.of("Breakfall","ChargeJump","ClimbUp","Dive","Dodge","FastSwim","Grapple","HangDown","HangOn","HorizontalWallRun","LongJump","PoleClimb","RideZipline","Skydive","Slide","SlideDown","TrickJump","Vault","WallJump","WallRun");

    /**
     * One Track per player UUID, built lazily by both post and sample, with a capacity of 1024
     * taken from ActionSupport.boundedMap.
     */
    private static final Map<UUID, Track> TRACKS = ActionSupport.boundedMap(1024);
    private MovementActions() {}
    /**
     * A player is excluded when ActionSupport.eligible rejects them, when m_20159_ or m_21255_ is
     * true, or when the f_35935_ flag of m_150110_ is set; excluded samples reset running, energy
     * and pending work.
     */
    private static boolean excluded(ServerPlayer player) { return !ActionSupport.eligible(player) || player.m_20159_() || player.m_21255_() || player.m_150110_().f_35935_; }
    /**
     * Continuable actions count for as long as isDoing holds. Other actions count only on the tick
     * they started and the one after, where getTickSinceStarted is 0 or 1.
     */
    public static boolean executed(Action action) { return action != null && (action instanceof ContinuableAction continuable ? continuable.isDoing() : action.getTickSinceStarted() >= 0 && action.getTickSinceStarted() <= 1); }
    @SubscribeEvent public static void started(ParCoolActionEvent.Start.Post event) { post(event); }
    @SubscribeEvent public static void working(ParCoolActionEvent.Tick.Post event) { post(event); }
    /**
     * Every accepted action, FastRun included, sets authorized to now, which opens the eight-tick
     * window in which sample treats stamina loss as earned. putIfAbsent keeps the first Pending
     * per name, so a continuable action that posts every tick keeps its starting tick and position
     * instead of having its displacement reset.
     */
    private static void post(ParCoolActionEvent event) { if (!(event.getPlayer() instanceof ServerPlayer player) || excluded(player) || !executed(event.getAction())) return; String name = event.getAction().getClass().getSimpleName(); if (!PARKOUR.contains(name) && !(event.getAction() instanceof FastRun)) return; Track track = TRACKS.computeIfAbsent(player.m_20148_(), ignored -> new Track()); long now = StatsService.now(player); track.authorized = now; if (event.getAction() instanceof FastRun run) track.fastRun = run; if (PARKOUR.contains(name)) track.pending.putIfAbsent(name, new Pending(name, event.getAction(), now, player)); }
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) { if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) sample(player); }
    /**
     * A repeat call within the same tick returns early. Motion needs a previous sample, the same
     * dimension and ActionPolicy.motion approval. Distance accrues only while sprinting in both
     * this sample and the last, and only up to 0.9 blocks per elapsed tick plus 0.25. Every 24
     * blocks pays one point, capped at two: running 50 pays 2 and leaves 2. Any failing sample
     * zeroes running.
     */
    public static void sample(ServerPlayer player) { Track track = TRACKS.computeIfAbsent(player.m_20148_(), ignored -> new Track()); long now = StatsService.now(player); if (track.tick == now) return; String dimension = ActionSupport.dimension(player); double x = player.m_20185_(), y = player.m_20186_(), z = player.m_20189_(); double horizontal = Math.hypot(x - track.x, z - track.z); long elapsed = now - track.tick; Parkourability parkour = Parkourability.get(player); IReadableStamina current = parkour == null ? null : parkour.getStamina(); ReadonlyStamina stamina = current == null ? null : current.copyAsReadOnly(); boolean motion = track.tick >= 0L && !excluded(player) && dimension.equals(track.dim) && ActionPolicy.motion(elapsed, horizontal, y - track.y); boolean moved = motion && Math.hypot(horizontal, y - track.y) >= 0.03D; boolean sprinting = player.m_20142_() || track.fastRun != null && track.fastRun.isDoing(); if (motion && sprinting && track.sprint && horizontal <= 0.9D * elapsed + 0.25D) { if (horizontal >= 0.03D) { track.running += horizontal; if (track.running >= 24D) { int value = Math.min(2, (int) (track.running / 24D)); track.running %= 24D; StatsService.award(player, Stat.CONDITION, value, ActionPolicy.bucket("run", "condition", now, 20L)); StatsService.award(player, Stat.AGILITY, value, ActionPolicy.bucket("run", "agility", now, 20L)); } } } else track.running = 0D;
        // Stamina spent outside of sprinting accumulates towards condition; pending parkour moves pay out once the player actually moved
        if (motion) { if (sprinting || track.sprint) track.energy = 0D; else track.energy = Math.min(400D, track.energy + ActionPolicy.staminaSpent(track.stamina, stamina, moved && now >= track.authorized && now - track.authorized <= 8L)); if (now - track.energyAward >= 20L && track.energy >= 200D) { int value = Math.min(2, (int) (track.energy / 200D)); track.energy %= 200D; track.energyAward = now; StatsService.award(player, Stat.CONDITION, value, ActionPolicy.bucket("energy", "parcool", now, 20L)); } for (Iterator<Pending> iterator = track.pending.values().iterator(); iterator.hasNext();) { Pending pending = iterator.next(); if (now < pending.tick || now - pending.tick > 20L || pending.action instanceof ContinuableAction action && !action.isDoing()) { iterator.remove(); continue; } double distance = Math.sqrt((x - pending.x) * (x - pending.x) + (y - pending.y) * (y - pending.y) + (z - pending.z) * (z - pending.z)); if (distance >= 0.12D || moved && now == pending.tick) if (distance <= 2.5D * (now - pending.tick + 1L)) { StatsService.award(player, Stat.AGILITY, 3L, ActionPolicy.bucket("parkour", pending.name, now, 40L)); iterator.remove(); ProfessionAbilities.escape(player, pending.name); } } } else { track.pending.clear(); track.energy = 0D; track.fastRun = null; }
        // The sprint flag is stored only for motion samples, so a teleport or dimension change
        // breaks a run. The stamina snapshot becomes the baseline for the next sample's spend.
        track.x = x; track.y = y; track.z = z; track.dim = dimension; track.tick = now; track.sprint = motion && sprinting; track.stamina = stamina; }
    public static void exhausted(ServerPlayer player, float before, float after) {}
    /**
     * False for a null player. Otherwise true while m_20142_ holds or the FastRun last recorded by
     * post is still doing.
     */
    public static boolean running(Player player) { Track track = player == null ? null : TRACKS.get(player.m_20148_()); return player != null && (player.m_20142_() || track != null && track.fastRun != null && track.fastRun.isDoing()); }
    public static void logout(UUID player) { TRACKS.remove(player); }
    public static void clear() { TRACKS.clear(); }
    /**
     * Energy is capped at 400 and pays one condition point per 200, at most two, with at least 20
     * ticks between payouts. Ticks start negative, so a fresh Track has no previous position and
     * its first sample never counts as motion.
     */
    private static final class Track { long tick = -1L, authorized = -100L, energyAward = -100L; double x, y, z, running, energy; String dim; boolean sprint; FastRun fastRun; IReadableStamina stamina; final Map<String, Pending> pending = new HashMap<>(); }
    /**
     * Position is captured at creation. The move pays 3 agility when it is within 20 ticks, has
     * moved at least 0.12 blocks (or moved on its own tick), and stays within 2.5 blocks per tick
     * counted inclusively; three ticks after the start, that allows up to 10 blocks.
     */
    private static final class Pending { final String name; final Action action; final long tick; final double x, y, z; Pending(String name, Action action, long tick, ServerPlayer player) { this.name = name; this.action = action; this.tick = tick; this.x = player.m_20185_(); this.y = player.m_20186_(); this.z = player.m_20189_(); } }
}
