// Stand-in for ZBB's BreakRequest: the block a break action targets.
package com.tik.zbb.ai.action.actions.breakk;

import net.minecraft.core.BlockPos;

public record BreakRequest(BlockPos pos) {
}
