/*
 * Forces the CAN_MOBS_DAMAGE_VEHICLES game rule true on every server level load. When a
 * zombie-like mob joins, it installs one BashGoal at priority 1. The goal runs while the mob's
 * target is alive and riding a live, non-wreck VehicleEntity and the mob itself rides nothing.
 * Each tick the mob looks at the nearest point of the hull box. Within 1.2 blocks it stops moving
 * and hits at most every 20 ticks; otherwise it re-paths at most every 20 ticks.
 */
package com.ixrefen.compat;

import com.ixrefen.compat.mixin.MobGoalAccessor;
import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.neoalive.tacz_sewv.init.ModGameRules;

import java.util.EnumSet;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** Lets zombies attack the intact vehicle their target is riding. */
@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombieVehicleAssault {
	@SubscribeEvent
	public static void onLevel(LevelEvent.Load loaded) {
		// Runs on every load, so it overrides any saved value for that rule.
		if (loaded.getLevel() instanceof ServerLevel level) level.m_46469_()
				.m_46170_(ModGameRules.CAN_MOBS_DAMAGE_VEHICLES)
				.m_46246_(true, level.m_7654_());
	}

	@SubscribeEvent
	public static void onJoin(EntityJoinLevelEvent spawned) {
		// Canceled joins are skipped, as are levels whose f_46443_ is set.
		if (spawned.getLevel().f_46443_ || spawned.isCanceled() || !(spawned.getEntity() instanceof Mob mob)) return;
		ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
		if (type == null) return;
		String id = type.toString();
		// The filter uses a Zombie instance, an infectious: prefix, or "zombi" anywhere in the
		// full id.
		if (!(mob instanceof Zombie) && !id.startsWith("infectious:") && !id.contains("zombi")) return;
		GoalSelector goals = ((MobGoalAccessor) mob).afterfall$getGoals();
		// Replace any earlier bash goal so each mob has exactly one.
		goals.m_262460_(goal -> goal instanceof BashGoal);
		goals.m_25352_(1, new BashGoal(mob));
	}

	static final class BashGoal extends Goal {
		private final Mob mob;
		/**
		 * Chosen in m_8036_, and the goal continues only while targetHull returns this same
		 * object.
		 */
		private VehicleEntity hull;
		/**
		 * Starts at 0, so the first hit and the first path request happen immediately.
		 */
		private long nextHit;
		private long nextPath;

		BashGoal(Mob mob) {
			this.mob = mob;
			m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
		}

		private VehicleEntity targetHull() {
			LivingEntity target = mob.m_5448_();
			if (target == null || !target.m_6084_() || !(target.m_20202_() instanceof VehicleEntity found)
					|| !found.m_6084_() || found.isWreck() || mob.m_20202_() != null) return null;
			return found;
		}

		@Override
		public boolean m_8036_() {
			hull = targetHull();
			return hull != null;
		}

		@Override
		public boolean m_8045_() {
			// A target that switches vehicles ends the goal, and the next m_8036_ picks the new
			// hull.
			return hull != null && targetHull() == hull;
		}

		@Override
		public boolean m_183429_() {
			return true;
		}

		@Override
		public void m_8041_() {
			// Clearing hull makes a late m_8037_ call do nothing.
			hull = null;
			mob.m_21573_().m_26573_();
		}

		@Override
		public void m_8037_() {
			if (hull == null) return;
			long now = mob.m_9236_().m_46467_();
			// Aim at the point of the hull's bounding box nearest to the mob.
			AABB box = hull.m_20191_();
			// Clamping the mob's coordinates into the box gives the box's nearest point, or the
			// mob's own position if it is inside the box.
			double x = Math.max(box.f_82288_, Math.min(box.f_82291_, mob.m_20185_()));
			double y = Math.max(box.f_82289_, Math.min(box.f_82292_, mob.m_20186_()));
			double z = Math.max(box.f_82290_, Math.min(box.f_82293_, mob.m_20189_()));
			mob.m_21563_().m_24950_(x, y + 0.5, z, 30, 30);
			double dx = x - mob.m_20185_();
			double dy = y - mob.m_20186_();
			double dz = z - mob.m_20189_();
			// 1.44 is 1.2 squared, and the hit also requires m_142582_ on the hull to pass.
			if (dx * dx + dy * dy + dz * dz <= 1.44 && mob.m_142582_(hull)) {
				mob.m_21573_().m_26573_();
				// At most one hit every 20 ticks.
				if (now >= nextHit) {
					nextHit = now + 20;
					mob.m_7327_(hull);
				}
			} else if (now >= nextPath) {
				nextPath = now + 20;
				double horizontal = Math.sqrt(dx * dx + dz * dz);
				double destinationX = x;
				double destinationZ = z;
				if (horizontal > 0.01) {
					// Steps 0.4 back toward the mob so the destination lies outside the hull.
					// Example: dx 3 and dz 4 give horizontal 5, which shifts the destination by
					// -0.24 and -0.32. The 0.01 guard avoids dividing by a near-zero length.
					destinationX -= dx / horizontal * 0.4;
					destinationZ -= dz / horizontal * 0.4;
				}
				mob.m_21573_().m_26519_(destinationX, y, destinationZ, 1.1);
			}
		}
	}
}
