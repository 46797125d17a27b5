// Stand-in for ZBB's BuildRequest: the position a build action targets.
package com.tik.zbb.ai.action.actions.build;

import net.minecraft.core.BlockPos;

public record BuildRequest(BlockPos pos) {
}
