/*
 * Removes one tagged block at the given coordinates on a server level. It returns without acting
 * for a non-server accessor, a height out of range, an unloaded chunk or an untagged block.
 */
package com.ixrefen.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Clearable;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FarmerCropWork {
    public static void clear(LevelAccessor accessor, double x, double y, double z) {
        if (!(accessor instanceof ServerLevel level)) return;
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        // The lower height bound is inclusive and the upper bound is exclusive.
        if (pos.m_123342_() < level.m_141937_() || pos.m_123342_() >= level.m_151558_()) return;
        // Only act on chunks that are already loaded.
        if (level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) == null) return;
        BlockState existing = level.m_8055_(pos);
        if (!existing.m_204336_(BlockTags.f_13073_)) return;
        Clearable.m_18908_(level.m_7702_(pos));
        // The follow-up update runs only when the replacement reports success.
        if (level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2))
            level.m_6289_(pos, Blocks.f_50016_);
    }
}
