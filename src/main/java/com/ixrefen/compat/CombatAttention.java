/*
 * Tracks sounds made by living sources in each server level and uses them, together with hurt
 * events, to steer mob targeting. Zombies outside a horde pick the best recent sound. They target
 * its source when they can see it, and otherwise walk toward it under a per-level path budget.
 * Bandit units target a player who hurt them within the last 600 ticks, or else the closest
 * visible zombie, cached for 40 ticks. Moving bandits also record footstep sounds that zombies can
 * hear. The hurt, target and tick handlers share weak-keyed static maps, and stop clears them all.
 */
package com.ixrefen.compat;

import com.ixrefen.compat.caravan.CaravanSupport;
import com.ixrefen.compat.caravan.CaravanTags;

import java.lang.ref.WeakReference;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity;
import net.smileycorp.hordes.common.capability.HordesCapabilities;
import net.smileycorp.hordes.hordeevent.capability.HordeSpawn;

/** Zombie hearing, bandit provocation memory and zombie threat selection. */
@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class CombatAttention {
    /**
     * Sound fields are created on the first record in a level; weak keys let levels, mobs and
     * units drop out without explicit removal.
     */
    private static final Map<ServerLevel, SoundField<UUID>> sounds = new WeakHashMap<>();
    private static final Map<Mob, Focus> focus = new WeakHashMap<>();
    private static final Map<AbstractUnit, Threat> threats = new WeakHashMap<>();
    private static final Map<AbstractUnit, Provocation> provoked = new WeakHashMap<>();
    /**
     * Caches ZombieLife.isZombie per entity type from the first mob seen, so every later mob of
     * that type gets the same answer until stop clears it.
     */
    private static final Map<EntityType<?>, Boolean> zombieTypes = new IdentityHashMap<>();
    /**
     * Per level: {game tick of the current count, path requests issued in that tick}.
     */
    private static final Map<ServerLevel, long[]> navigationBudget = new WeakHashMap<>();
    /**
     * Last sampled x and z of each bandit, used to detect footsteps between samples.
     */
    private static final Map<AbstractUnit, double[]> steps = new WeakHashMap<>();

    private CombatAttention() {}

    private static boolean zombie(Mob mob) {
        return zombieTypes.computeIfAbsent(mob.m_6095_(), type -> ZombieLife.isZombie(mob));
    }

    /**
     * Horde mobs are left out of hearing; a missing horde capability counts as not horde-spawned.
     */
    public static boolean isHorde(Mob mob) {
        CompoundTag tags = ScriptBridge.tags(mob);
        if (tags.m_128441_("afterfall_horde_pursuit_owner") || tags.m_128471_("worldhordes_infest_spawn")
                || HordeSpawn.getHordePlayer(mob) != null) return true;
        return mob.getCapability(HordesCapabilities.HORDESPAWN)
                .map(HordeSpawn::isHordeSpawned).orElse(false);
    }

    /**
     * Player sources are rejected when either m_5833_ or m_7500_ holds; any entity from another
     * level is rejected.
     */
    private static boolean validSource(LivingEntity entity, ServerLevel level) {
        if (entity == null || CaravanTags.marked(entity)) return false;
        if (!entity.m_6084_() || entity.m_213877_() || entity.m_9236_() != level) return false;
        return !(entity instanceof Player p) || (!p.m_5833_() && !p.m_7500_());
    }

    /** Registers a sound made by a valid living source on the server. */
    public static void record(LivingEntity source, double proximity, double muffled, int lifetime) {
        if (source == null || CaravanTags.marked(source)) return;
        if (!(source.m_9236_() instanceof ServerLevel level) || !validSource(source, level)) return;
        // Sounds are keyed by the source's UUID and stamped with the level's game time, so heard
        // can later resolve and revalidate the source.
        sounds.computeIfAbsent(level, l -> new SoundField<>(64)).record(source.m_20148_(), source.m_20185_(),
                source.m_20186_(), source.m_20189_(), proximity, muffled, level.m_46467_(), lifetime);
    }

    /**
     * Only server-level zombies that are not in a horde can hear.
     */
    private static SoundField.Sound<UUID> heard(Mob mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level) || !zombie(mob) || isHorde(mob)) return null;
        SoundField<UUID> field = sounds.get(level);
        if (field == null || field.size() == 0) return null;
        long time = level.m_46467_();
        // Creating the Focus here means any mob for which heard returns a sound already has a
        // focus entry, which tick relies on.
        Focus state = focus.computeIfAbsent(mob, m -> new Focus());
        // Reselects when nothing was selected yet (-1), game time went backwards, or 10 ticks have
        // passed; selected at tick 100 means the cached sound is reused through 109 and picked
        // again at 110.
        if (state.selected < 0L || state.selected > time || time - state.selected >= 10L) {
            state.sound = field.best(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), time, ZombieHearing.born(mob),
                    state.source,
                    key -> level.m_8791_(key) instanceof LivingEntity entity && validSource(entity, level));
            state.source = state.sound == null ? null : state.sound.key();
            state.selected = time;
        }
        return state.sound;
    }

    public static boolean hasSound(Mob mob) { return heard(mob) != null; }

    /**
     * Returns null when the source is gone, invalid or not sensed; target then clears the zombie's
     * new target and tick clears its current one.
     */
    private static LivingEntity visibleSource(Mob mob, SoundField.Sound<UUID> sound) {
        return ((ServerLevel) mob.m_9236_()).m_8791_(sound.key()) instanceof LivingEntity entity
                && validSource(entity, (ServerLevel) mob.m_9236_())
                && mob.m_21574_().m_148306_(entity) ? entity : null;
    }

    /**
     * PMC units count as bandits only while they have no owner UUID.
     */
    private static boolean bandit(Mob mob) {
        return !CaravanTags.marked(mob) && mob instanceof AbstractUnit
                && (!(mob instanceof PmcUnitEntity pmc) || pmc.getOwnerUUID() == null);
    }

    private static Player attacker(AbstractUnit unit, long time) {
        Provocation provocation = provoked.get(unit);
        if (provocation == null) return null;
        Player player = provocation.player().get();
        // Valid only while until-600 <= time < until, which is exactly the 600 ticks after the
        // hurt; any failing check drops the entry for good.
        if (time < provocation.until() && time >= provocation.until() - 600L && player != null
                && player.m_6084_() && player.m_9236_() == unit.m_9236_()
                && !player.m_5833_() && !player.m_7500_()) {
            return player;
        }
        provoked.remove(unit);
        return null;
    }

    private static Mob zombieThreat(AbstractUnit unit, long time) {
        Threat cached = threats.get(unit);
        // A cached scan is reused only within its 40-tick window.
        if (cached != null && time < cached.until() && time >= cached.until() - 40L) {
            Mob cachedTarget = cached.zombie().get();
            // A cached empty result or a collected zombie suppresses rescanning until the window
            // ends.
            if (cachedTarget == null) return null;
            if (cachedTarget.m_6084_() && cachedTarget.m_9236_() == unit.m_9236_()
                    && unit.m_21574_().m_148306_(cachedTarget)) return cachedTarget;
        }

        // Rescan for the closest visible zombie and cache it for 40 ticks.
        double reach = Math.min(32.0, Math.max(8.0, unit.m_21133_(Attributes.f_22277_)));
        // Reach is clamped to 8..32, so an attribute of 40 scans 32 blocks and 4 scans 8; reachSqr
        // then shrinks with each closer visible candidate, so the loop ends with the nearest one.
        double reachSqr = reach * reach;
        Mob closest = null;
        for (Mob candidate : unit.m_9236_().m_6443_(Mob.class, unit.m_20191_().m_82377_(reach, 12.0, reach),
                other -> other != unit && other.m_6084_() && !unit.m_7307_(other) && zombie(other))) {
            double score = unit.m_20280_(candidate);
            if (score < reachSqr && unit.m_21574_().m_148306_(candidate)) {
                reachSqr = score;
                closest = candidate;
            }
        }
        // A null result is cached too, so a bandit with no zombie nearby rescans at most every 40
        // ticks.
        threats.put(unit, new Threat(time + 40L, new WeakReference<>(closest)));
        return closest;
    }

    /** True when a bandit has no recent player attacker but sees a zombie threat. */
    public static boolean prioritizesZombie(Mob mob) {
        if (!bandit(mob) || !(mob.m_9236_() instanceof ServerLevel level)) return false;
        AbstractUnit unit = (AbstractUnit) mob;
        long time = level.m_46467_();
        return attacker(unit, time) == null && zombieThreat(unit, time) != null;
    }

    /**
     * Lowest priority reads the damage amount after other handlers have changed it; each new hit
     * from a player restarts the 600-tick window.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void hurt(LivingHurtEvent event) {
        if (event.getAmount() <= 0F || !(event.getEntity() instanceof AbstractUnit unit)
                || !bandit(unit) || !(unit.m_9236_() instanceof ServerLevel level)) return;
        if (event.getSource().m_7639_() instanceof Player player)
            provoked.put(unit, new Provocation(level.m_46467_() + 600L, new WeakReference<>(player)));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void target(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob.m_9236_() instanceof ServerLevel level)) return;
        // Caravan units may only switch to targets CaravanSupport accepts; otherwise the change is
        // cancelled.
        if (CaravanTags.marked(mob)) {
            LivingEntity desired = event.getNewTarget();
            if (desired != null && !CaravanSupport.accepts((PmcUnitEntity) mob, desired)) event.setNewTarget(null);
            return;
        }
        if (bandit(mob)) {
            AbstractUnit unit = (AbstractUnit) mob;
            long time = level.m_46467_();
            Player attacker = attacker(unit, time);
            // A recent player attacker always wins over a zombie threat.
            if (attacker != null) {
                event.setNewTarget(attacker);
            } else {
                Mob threat = zombieThreat(unit, time);
                if (AttentionRules.preferZombie(false, threat != null)) event.setNewTarget(threat);
            }
            return;
        }
        if (!zombie(mob) || isHorde(mob)) return;
        SoundField.Sound<UUID> sound = heard(mob);
        // While a zombie follows a sound, any other target is replaced by the visible source or by
        // null.
        if (sound != null) event.setNewTarget(visibleSource(mob, sound));
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob.m_9236_() instanceof ServerLevel level)) return;
        long time = level.m_46467_();
        if (bandit(mob)) {
            // Sample bandit movement every 40 ticks, staggered by entity id; 1.5 blocks of travel counts as footsteps.
            if (Math.floorMod(time + mob.m_19879_(), 40) != 0) return;
            AbstractUnit unit = (AbstractUnit) mob;
            // The first sample only stores a position; footsteps need a previous sample.
            double[] previous = steps.put(unit, new double[] { unit.m_20185_(), unit.m_20189_() });
            if (previous != null && unit.m_20096_() && !unit.m_20159_()) {
                double dx = unit.m_20185_() - previous[0], dz = unit.m_20189_() - previous[1];
                // 2.25 is 1.5 squared; moving 1.2 in x and 0.9 in z gives 1.44 + 0.81 = 2.25,
                // which counts.
                if (dx * dx + dz * dz >= 2.25)
                    record(unit, unit.m_20142_() ? 6.0 : 3.0, 4.0, 40);
            }
            Player attacker = attacker(unit, time);
            LivingEntity desired = attacker != null ? attacker : zombieThreat(unit, time);
            // A null desired target leaves the bandit's current target alone.
            if (desired != null && mob.m_5448_() != desired) mob.m_6710_(desired);
            return;
        }

        // Zombies re-evaluate what they hear every 20 ticks, staggered by entity id.
        if (Math.floorMod(time + mob.m_19879_(), 20) != 0) return;
        if (!zombie(mob) || isHorde(mob)) return;
        SoundField.Sound<UUID> sound = heard(mob);
        if (sound == null) return;
        LivingEntity desired = visibleSource(mob, sound);
        if (mob.m_5448_() != desired) mob.m_6710_(desired);
        // With a visible target, pursuit is left to the zombie's own AI.
        if (desired != null) return;
        // Non-null because heard returned a sound, and heard creates the focus entry first.
        Focus focus = CombatAttention.focus.get(mob);
        // nextPath limits each zombie to one path request per 40 ticks.
        if (time < focus.nextPath) return;
        double dx = mob.m_20185_() - sound.x(), dy = mob.m_20186_() - sound.y(), dz = mob.m_20189_() - sound.z();
        // 9 is 3 squared, so no path is requested when the zombie is within 3 blocks of the sound.
        if (dx * dx + dy * dy + dz * dz <= 9.0) return;
        if (!LivingWorldBridge.loaded(level, (int) Math.floor(sound.x()), (int) Math.floor(sound.z()))) return;
        long[] spent = navigationBudget.computeIfAbsent(level, l -> new long[] { -1L, 0L });
        // The counter resets on the first request in a new tick, allowing at most 4 path requests
        // per level per tick.
        if (spent[0] != time) { spent[0] = time; spent[1] = 0L; }
        if (spent[1] >= 4L) return;
        spent[1]++;
        focus.nextPath = time + 40L;
        mob.m_21573_().m_26519_(sound.x(), sound.y(), sound.z(), 1.26);
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        // The maps are static and would otherwise outlive the server that filled them.
        sounds.clear();
        focus.clear();
        threats.clear();
        provoked.clear();
        zombieTypes.clear();
        navigationBudget.clear();
        steps.clear();
    }

    /**
     * Per-zombie hearing state: the previous sound's source, the tick of the last selection (-1 if
     * none), the earliest tick for the next path request, and the cached sound.
     */
    private static final class Focus {
        UUID source;
        long selected = -1L;
        long nextPath;
        SoundField.Sound<UUID> sound;
    }

    /**
     * until is scan time + 40; the reference holds null when the scan found no zombie.
     */
    private record Threat(long until, WeakReference<Mob> zombie) {}
    /**
     * until is hurt time + 600.
     */
    private record Provocation(long until, WeakReference<Player> player) {}
}
