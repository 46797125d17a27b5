// Stand-in for ZBB's HitboxScanUtility: nearest block with a collision shape inside the mob's box moved by an offset.
package com.tik.zbb.utilities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class HitboxScanUtility {
    public static BlockPos getNearestCollidingBlockWithHitbox(Level level, Mob mob, Vec3 offset) {
        AABB box = mob.m_20191_();
        int minX = (int) Math.floor(box.f_82288_ + offset.f_82479_), maxX = (int) Math.floor(box.f_82291_ + offset.f_82479_);
        int minY = (int) Math.floor(box.f_82289_ + offset.f_82480_), maxY = (int) Math.floor(box.f_82292_ + offset.f_82480_);
        int minZ = (int) Math.floor(box.f_82290_ + offset.f_82481_), maxZ = (int) Math.floor(box.f_82293_ + offset.f_82481_);
        Vec3 origin = mob.m_20182_();
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int x = minX; x <= maxX; x++) for (int y = minY; y <= maxY; y++) for (int z = minZ; z <= maxZ; z++) {
            BlockPos pos = new BlockPos(x, y, z);
            if (level.m_8055_(pos).m_60812_(level, pos).m_83281_()) continue;
            double distance = origin.m_82557_(Vec3.m_82512_(pos));
            if (distance < bestDistance) { bestDistance = distance; best = pos; }
        }
        return best;
    }
}
