/*
 * Keeps, per eligible mob, a short memory of one living entity it confirmed contact with. Contact
 * is confirmed by sensing the entity while it is the mob's m_5448_ value, by a target change to an
 * entity in the mob's sensing seen set, or by positive damage from it. All hooks share one weak
 * map of Contact records and a set of counters. The continuation and soundFallback methods use the
 * memory to keep that entity for up to MEMORY_TICKS. The tick handler drops stale entries and, on
 * expiry, calls m_6710_ with null.
 */
package com.ixrefen.servermemory;

import com.ixrefen.compat.CombatAttention;
import com.ixrefen.compat.ZombieLife;
import com.ixrefen.servermemory.mixin.SensingMemoryAccessor;
import com.tik.zbb.config.ConfigManager;
import com.tik.zbb.utilities.ShouldApplyToMobUtility;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

public final class MemoryHooks {
    /**
     * Measured in the same clock the stamps come from; status reports it as 200 / 20 = 10 seconds.
     */
    public static final int MEMORY_TICKS = 200;
    private MemoryHooks() {}
    /**
     * Keys are held weakly, so an entry for a mob the game no longer references can be dropped
     * without an explicit remove.
     */
    private static final Map<Mob, Contact> contacts = new WeakHashMap<>();
    /**
     * Statistics for status only: confirmations, sound fallbacks returned and expirations; only
     * stop resets them.
     */
    private static long remembered, soundRetentions, expired;

    private static final class Contact {
        final ContactMemory memory = new ContactMemory(MEMORY_TICKS);
        WeakReference<LivingEntity> target = new WeakReference<>(null);
        void observe(LivingEntity entity, long now) {
            // The weak reference is rebuilt only when the entity changes; the UUID and time are
            // refreshed on every observation.
            if (target.get() != entity) target = new WeakReference<>(entity);
            memory.observe(entity.m_20148_(), now);
        }
    }

    private static boolean eligible(Mob mob) {
        return mob instanceof PathfinderMob && mob.m_9236_() instanceof ServerLevel && ZombieLife.isZombie(mob)
                && !CombatAttention.isHorde(mob)
                && ShouldApplyToMobUtility.matchesFullZbbMobFilter(mob, ConfigManager.getConfigSnapshot());
    }

    private static boolean valid(Mob mob, LivingEntity entity) {
        if (entity == null || !entity.m_6084_() || entity.m_213877_() || entity.m_9236_() != mob.m_9236_() || mob.m_7307_(entity)) return false;
        if (entity instanceof Player p && (p.m_5833_() || p.m_7500_())) return false;
        // The range attribute is clamped to 0..64 and compared squared. Example: a value of 80
        // becomes 64, so the limit is a squared distance of 4096.
        double range = Math.min(64.0, Math.max(0.0, mob.m_21133_(Attributes.f_22277_)));
        return mob.m_20280_(entity) <= range * range;
    }

    private static void observe(Mob mob, LivingEntity entity) {
        if (!valid(mob, entity)) return;
        // Stamped with the level's m_46467_ value, the same clock retained and tick read.
        contacts.computeIfAbsent(mob, ignored -> new Contact()).observe(entity, mob.m_9236_().m_46467_());
        remembered++;
    }

    public static void visible(Mob mob, Entity sensed) {
        // Only sensing the mob's current m_5448_ entity counts; other sensed entities are ignored.
        if (sensed == mob.m_5448_() && sensed instanceof LivingEntity living && eligible(mob)) observe(mob, living);
    }

    private static boolean retained(Mob mob, LivingEntity entity) {
        Contact contact = contacts.get(mob);
        // Both the identity of the weakly held entity and the UUID with its time window must
        // match, and the entity must still pass valid.
        return contact != null && contact.target.get() == entity && valid(mob, entity) && contact.memory.remembers(entity.m_20148_(), mob.m_9236_().m_46467_());
    }

    public static Boolean continuation(Mob mob, LivingEntity entity) {
        if (entity != null && AttentionHooks.locked(mob) == entity) return true;
        // A locked entity always continues. For an ineligible mob the result is null rather than
        // false, leaving the choice to the caller.
        return eligible(mob) ? retained(mob, entity) : null;
    }

    public static LivingEntity soundFallback(Mob mob, UUID source) {
        Contact contact = contacts.get(mob);
        if (contact == null || !eligible(mob)) return null;
        LivingEntity remembered = contact.target.get();
        if (remembered == null || !remembered.m_20148_().equals(source)) {
            // A sound from any other source discards the whole memory rather than just ignoring
            // the sound.
            contacts.remove(mob); return null;
        }
        LivingEntity current = mob.m_5448_();
        // No fallback is given while the mob already holds a different m_5448_ entity.
        if (current != null && current != remembered) return null;
        if (!retained(mob, remembered)) return null;
        soundRetentions++; return remembered;
    }

    public static void targetChanged(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob.m_9236_() instanceof ServerLevel)) return;
        LivingEntity replacement = event.getNewTarget();
        if (replacement == null) { contacts.remove(mob); return; }
        if (!eligible(mob)) return;
        // A switch to an entity the mob has not sensed confirms nothing; it only drops memory of a
        // different entity.
        if (((SensingMemoryAccessor) mob.m_21574_()).afterfall$seen().contains(replacement.m_19879_())) observe(mob, replacement);
        else { Contact contact = contacts.get(mob); if (contact != null && contact.target.get() != replacement) contacts.remove(mob); }
    }

    public static void hurt(LivingHurtEvent event) {
        if (!(event.getAmount() > 0f) || !(event.getEntity() instanceof Mob mob) || !eligible(mob)) return;
        if (event.getSource().m_7639_() instanceof LivingEntity attacker) observe(mob, attacker);
    }

    public static void tick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob.m_9236_() instanceof ServerLevel) || !contacts.containsKey(mob)) return;
        // Locked mobs keep their memory untouched until the lock ends.
        if (AttentionHooks.locked(mob) != null) return;
        // Memory checks only run every 10 ticks, staggered by entity id.
        if (!(mob.m_9236_() instanceof ServerLevel level) || Math.floorMod(level.m_46467_() + mob.m_19879_(), 10) != 0) return;
        Contact contact = contacts.get(mob); LivingEntity remembered = contact.target.get(); LivingEntity current = mob.m_5448_();
        // The memory is discarded once the mob's m_5448_ entity differs from the remembered one or
        // that entity has been collected.
        if (!eligible(mob) || remembered == null || current != remembered) { contacts.remove(mob); return; }
        if (!retained(mob, remembered)) { contacts.remove(mob); expired++; mob.m_6710_(null); }
    }

    /**
     * Clears every contact and counter, so nothing carries over to the next server run.
     */
    public static void stop(ServerStoppedEvent ignored) { contacts.clear(); remembered = soundRetentions = expired = 0; }

    public static String status() {
        // Chunk reads are always reported as 0, since nothing here counts them.
        return "Afterfall ZBB memory: " + MEMORY_TICKS / 20 + "s; tracked=" + contacts.size()
                + "; confirmed=" + remembered + "; sound-retained=" + soundRetentions + "; expired=" + expired
                + "; memory chunk reads=0";
    }
}
