/*
 * Pins a zombie's target to the living entity that last hit it, and keeps a per-level field of
 * gunshot sounds that is consulted before the vanilla sound field. Damage events flow through
 * damaged into contact, which creates or refreshes a Fight and sets the target. locked re-checks
 * that fight on every read and drops it once the policy or the source fails; preferred,
 * keepCurrent and seen read or extend it. recordGun fills the per-level fields that select and gun
 * query, and stop clears all static state and the counters that status reports.
 */
package com.ixrefen.servermemory;

import com.ixrefen.compat.CombatAttention;
import com.ixrefen.compat.HordeFocus;
import com.ixrefen.compat.SoundField;
import com.ixrefen.compat.ZombieHearing;
import com.ixrefen.compat.ZombieLife;
import com.ixrefen.compat.caravan.CaravanTags;
import com.mojang.logging.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class AttentionHooks {
  /**
   * Holds one zombie's engagement: the policy tracks ids and times and is built with 600, while
   * source keeps the entity only weakly, so the fight does not keep the attacker reachable.
   */
  private static final class Fight {
    final EngagementPolicy policy = new EngagementPolicy(600L);
    WeakReference<LivingEntity> source = new WeakReference<>(null);
  }

  /**
   * Entries are removed only by locked, by verify's finally block and by stop, apart from weak-key
   * collection.
   */
  private static final Map<Mob, Fight> fights = new WeakHashMap<>();
  /**
   * Created lazily by recordGun; select and gun only read this map, so a level with no accepted
   * shot has no field.
   */
  private static final Map<ServerLevel, SoundField<UUID>> guns = new WeakHashMap<>();
  private static long retaliations;
  private static long forced;
  private static long shots;

  /**
   * Requires a non-null entity that passes m_6084_ and m_213877_, shares the zombie's level, is
   * not m_7307_ to it, and is within the 4096 cutoff. Players also fail on m_5833_, and fail on
   * m_7500_ unless the zombie is a horde member that HordeFocus accepts.
   */
  private static boolean valid(Mob zombie, LivingEntity entity) {
    if (entity == null || !entity.m_6084_() || entity.m_213877_()
        || entity.m_9236_() != zombie.m_9236_()) {
      return false;
    }
    if (zombie.m_7307_(entity)) return false;
    if (zombie.m_20280_(entity) > 4096.0d) return false; // 64 blocks
    if (!(entity instanceof Player p)) return true;
    return !p.m_5833_()
        && (!p.m_7500_() || (CombatAttention.isHorde(zombie) && HordeFocus.test(p)));
  }

  /**
   * Also does cleanup: the predicate accepts an id only if it matches the cached source and that
   * source still passes valid, so a cleared weak reference or a failing source makes current
   * return null and removes the fight.
   */
  public static LivingEntity locked(Mob zombie) {
    Fight fight = fights.get(zombie);
    if (fight == null) return null;
    LivingEntity source = fight.source.get();
    if (!zombie.m_6084_() || !(zombie.m_9236_() instanceof ServerLevel level)
        || fight.policy.current(
                level.m_46467_(),
                id -> source != null && id.equals(source.m_20148_()) && valid(zombie, source))
            == null) {
      fights.remove(zombie);
      return null;
    }
    return source;
  }

  /**
   * hit is true when the zombie was struck by source, and false when the zombie struck source. A
   * hit always registers and retargets. A non-hit continues only if engaged returns true, and then
   * only updates the cached source.
   */
  private static void contact(Mob zombie, LivingEntity source, boolean hit) {
    if (!(zombie.m_9236_() instanceof ServerLevel level)
        || !ZombieLife.isZombie(zombie)
        || !valid(zombie, source)) {
      return;
    }
    // Hits from other zombies never start or refresh a fight.
    if (source instanceof Mob mob && ZombieLife.isZombie(mob)) return;

    // Calling locked first removes a stale fight, so computeIfAbsent starts a fresh policy instead
    // of reusing expired state.
    if (locked(zombie) == null) fights.computeIfAbsent(zombie, ignored -> new Fight());
    Fight fight = fights.get(zombie);
    if (hit) fight.policy.attacked(source.m_20148_(), level.m_46467_());
    else if (!fight.policy.engaged(source.m_20148_(), level.m_46467_())) return;

    if (fight.source.get() != source) fight.source = new WeakReference<>(source);
    if (hit) {
      retaliations++;
      zombie.m_6710_(source);
    }
  }

  /**
   * Skips damage of zero or less and non-living sources. Both branches can fire for one event: the
   * victim registers a hit, and an attacking Mob whose m_5448_ is the victim refreshes its own
   * fight.
   */
  public static void damaged(LivingDamageEvent evt) {
    if (evt.getAmount() <= 0.0f) return;
    if (!(evt.getSource().m_7639_() instanceof LivingEntity source)) return;
    if (evt.getEntity() instanceof Mob zombie) contact(zombie, source, true);
    if (source instanceof Mob attacker && attacker.m_5448_() == evt.getEntity()) {
      contact(attacker, evt.getEntity(), false);
    }
  }

  /**
   * Extends the fight only when the locked source, m_5448_ and target are one object within the 64
   * cutoff; fights.get cannot be null because locked just returned non-null.
   */
  public static void seen(Mob zombie, Entity target) {
    LivingEntity expected = locked(zombie);
    if (expected == null || expected != target || zombie.m_5448_() != target) return;
    if (zombie.m_20280_(target) > 64.0d) return;
    fights.get(zombie).policy.engaged(expected.m_20148_(), zombie.m_9236_().m_46467_());
  }

  public static LivingEntity preferred(Mob zombie, LivingEntity vanilla) {
    LivingEntity active = locked(zombie);
    if (active == null) return vanilla;
    if (active != vanilla) forced++;
    return active;
  }

  /**
   * Returns false when nothing is locked, so other target changes proceed unchanged.
   */
  public static boolean keepCurrent(Mob zombie, LivingEntity candidate) {
    LivingEntity active = locked(zombie);
    return active != null && zombie.m_5448_() == active && candidate != active;
  }

  /**
   * CombatAttention.record sees every call; the local field then excludes null, caravan-marked,
   * failing and non-ServerLevel shooters, and players with m_5833_ or m_7500_ set.
   */
  public static void recordGun(LivingEntity shooter, double power, double density, int footstep) {
    CombatAttention.record(shooter, power, density, footstep);

    if (shooter == null
        || CaravanTags.marked(shooter)
        || !shooter.m_6084_()
        || shooter.m_213877_()
        || !(shooter.m_9236_() instanceof ServerLevel level)) {
      return;
    }
    if (shooter instanceof Player player && (player.m_5833_() || player.m_7500_())) return;

    guns
        .computeIfAbsent(level, ignored -> new SoundField<>(64))
        .record(
            shooter.m_20148_(),
            shooter.m_20185_(),
            shooter.m_20186_(),
            shooter.m_20189_(),
            power,
            density,
            level.m_46467_(),
            footstep);
    shots++;
  }

  /**
   * Gun memory for the zombie's level wins over the vanilla field. Levels with no recorded shot
   * yet fall back to vanilla. A non-UUID preferred key is passed as null.
   */
  public static SoundField.Sound<UUID> select(
      SoundField<UUID> vanilla,
      double x,
      double y,
      double z,
      long now,
      long since,
      Object preferred,
      Predicate<UUID> predicate,
      Mob zombie) {
    return AttentionPolicy.choose(
        guns.get(zombie.m_9236_()),
        vanilla,
        x,
        y,
        z,
        now,
        since,
        preferred instanceof UUID id ? id : null,
        predicate);
  }

  /**
   * True only if the gun field's own best pick for this zombie equals sound: that pick uses
   * ZombieHearing.born as since and the sound's key as both the preferred key and the only
   * accepted key.
   */
  public static boolean gun(Mob zombie, SoundField.Sound<UUID> sound) {
    if (sound == null || !(zombie.m_9236_() instanceof ServerLevel level)) return false;
    SoundField<UUID> field = guns.get(level);
    if (field == null) return false;
    return sound.equals(
        field.best(
            zombie.m_20185_(),
            zombie.m_20186_(),
            zombie.m_20189_(),
            level.m_46467_(),
            ZombieHearing.born(zombie),
            sound.key(),
            id -> id.equals(sound.key())));
  }

  public static void stop(ServerStoppedEvent evt) {
    fights.clear();
    guns.clear();
    retaliations = forced = shots = 0;
  }

  public static String status() {
    return "; attacker-priority=" + retaliations
        + "; protected-target=" + forced
        + "; typed-gunshots=" + shots;
  }

  /**
   * Builds a zombie and two villagers with m_20615_ without adding them to the world, drives
   * contact and m_6710_ directly, and throws at the first failed expectation; finally removes the
   * zombie's fight either way.
   */
  public static String verify(ServerLevel level) {
    EntityType<?> zombieType =
        ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:zombie"));
    EntityType<?> villagerType =
        ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:villager"));
    Mob zombie = (Mob) zombieType.m_20615_(level);
    Mob first = (Mob) villagerType.m_20615_(level);
    Mob second = (Mob) villagerType.m_20615_(level);
    if (zombie == null || first == null || second == null) {
      throw new IllegalStateException("Native fixtures unavailable");
    }
    try {
      zombie.m_6034_(0, 72, 0);
      first.m_6034_(1, 72, 0);
      second.m_6034_(2, 72, 0);
      contact(zombie, first, true);
      if (zombie.m_5448_() != first) {
        throw new IllegalStateException("Direct attacker priority failed");
      }
      zombie.m_6710_(second);
      if (zombie.m_5448_() != first) {
        throw new IllegalStateException("Other target replaced active attacker");
      }
      zombie.m_6710_(null);
      if (zombie.m_5448_() != first) {
        throw new IllegalStateException("Null target broke active combat");
      }
      contact(zombie, second, true);
      if (zombie.m_5448_() != second) {
        throw new IllegalStateException("New attacker did not supersede previous attacker");
      }
      // The test expects m_21153_(0) to make the second attacker fail valid, so locked drops the
      // fight and m_6710_(first) takes effect again.
      second.m_21153_(0);
      if (locked(zombie) != null) throw new IllegalStateException("Dead attacker retained");
      zombie.m_6710_(first);
      if (zombie.m_5448_() != first) {
        throw new IllegalStateException("Native target behavior did not resume");
      }
      String result =
          "PASS native combat priority: attacker, competing target, null target,"
              + " new attacker, death release; fixtures not added to world";
      LogUtils.getLogger().info("[Afterfall ZBB] " + result);
      return result;
    } finally {
      fights.remove(zombie);
    }
  }
}
