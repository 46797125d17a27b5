/*
 * Records the world time at which each newly spawned, not disk-loaded, mob joined a server level,
 * and the time each sound-type scent was emitted. candidates drops sound scents emitted before the
 * receiving zombie's birth. Horde mobs and mobs with no recorded birth are exempt. Weak maps let
 * collected entities fall out, and both maps are cleared on server stop.
 */
package com.ixrefen.compat;

import com.corosus.zombieawareness.EntityScent;
import com.corosus.zombieawareness.EnumSenseType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Prevents zombies from hearing sounds emitted before they spawned. */
@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class ZombieHearing {
	private ZombieHearing() {
	}

	private static final Map<Entity, Long> births = new WeakHashMap<>();
	private static final Map<EntityScent, Long> signals = new WeakHashMap<>();

	@SubscribeEvent
	public static void joined(EntityJoinLevelEvent event) {
		if (event.getLevel() instanceof ServerLevel level && event.getEntity() instanceof Mob mob
				&& !event.loadedFromDisk()) {
			// putIfAbsent keeps the first recorded time if the same mob object joins again.
			births.putIfAbsent(mob, level.m_46467_());
		}
	}

	public static long time(Entity entity) {
		return entity.m_9236_().m_46467_();
	}

	public static long born(Mob mob) {
		// Long.MIN_VALUE for an unknown mob makes canHear accept every signal.
		return births.getOrDefault(mob, Long.MIN_VALUE);
	}

	public static boolean canHear(Mob mob, long signal) {
		return CombatAttention.isHorde(mob) || signal >= born(mob);
	}

	public static EntityScent emitted(EntityScent scent, EnumSenseType type) {
		if (scent != null && type == EnumSenseType.SOUND && scent.m_9236_() instanceof ServerLevel level) {
			// put overwrites, so the last emission call sets the time.
			signals.put(scent, level.m_46467_());
		}
		return scent;
	}

	/** Drops sound scents emitted before the receiving zombie was born. */
	public static List<Entity> candidates(List<Entity> entities, Entity receiver) {
		// Exempt receivers get the original list object back, not a copy.
		if (!(receiver instanceof Mob mob) || born(mob) == Long.MIN_VALUE || !ZombieLife.isZombie(mob) || CombatAttention.isHorde(mob)) {
			return entities;
		}
		long birth = born(mob);
		ArrayList<Entity> result = new ArrayList<>(entities.size());
		for (Entity emitter : entities) {
			// Scents with no recorded time default to Long.MIN_VALUE and are dropped. Example:
			// with birth at 1000, a scent from 990 is dropped and one from 1000 is kept.
			if (emitter instanceof EntityScent scent && scent.f_19847_ == EnumSenseType.SOUND.ordinal()
					&& signals.getOrDefault(scent, Long.MIN_VALUE) < birth) continue;
			result.add(emitter);
		}
		return result;
	}

	@SubscribeEvent
	public static void stop(ServerStoppedEvent event) {
		births.clear();
		signals.clear();
	}
}
