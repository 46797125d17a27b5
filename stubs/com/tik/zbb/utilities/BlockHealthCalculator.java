// Stand-in for ZBB's BlockHealthCalculator: block hardness scaled by the configured multiplier.
package com.tik.zbb.utilities;

import com.tik.zbb.config.ConfigSnapshot;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockHealthCalculator {
    public static int getBlockHealth(BlockState state, BlockPos pos, Level level, ConfigSnapshot config) {
        float hardness = state.m_60800_(level, pos);
        if (hardness < 0.0F) return Integer.MAX_VALUE;
        float scale = config == null ? 1.0F : config.blockHealthMultiplier();
        return Math.max(1, (int) Math.ceil(hardness * scale));
    }
}
