package com.ixrefen.compat;

import com.tik.zbb.ai.action.MobActionContext;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/** Checks whether a zombie may place a block at a position. */
public final class ZombiePlacementSafety {
	private ZombiePlacementSafety() {
	}

	public static boolean canPlace(MobActionContext context, BlockPos pos) {
		// All the checks below apply only to zombies; other mobs may always place.
		if (!ZombieLife.isZombie(context.mob())) return true;
		ServerLevel level = context.level();
		// Placement outside the build height is refused.
		if (pos.m_123342_() < level.m_141937_() || pos.m_123342_() >= level.m_151558_()) return false;
		// Shifting right by 4 turns block coordinates into chunk coordinates, rounding down for
		// negatives: x = -1 gives -1 and x = 31 gives 1. A null result for that chunk refuses
		// placement.
		if (level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) == null) return false;
		// Placement is refused while any LivingEntity passing both checks overlaps the cell.
		return level.m_6249_(null, new AABB(pos).m_82400_(-0.0001), entity ->
				entity instanceof LivingEntity && entity.m_6084_() && !entity.m_5833_()).isEmpty();
	}
}
