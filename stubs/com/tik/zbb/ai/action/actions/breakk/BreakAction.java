// Stand-in for ZBB's BreakAction: damages a block until its health is used up, then removes it.
package com.tik.zbb.ai.action.actions.breakk;

import com.tik.zbb.ai.action.MobActionContext;
import com.tik.zbb.blockstorage.BlockStorages;
import com.tik.zbb.utilities.BlockHealthCalculator;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BreakAction {
    public boolean canExecute(MobActionContext context, BreakRequest request) {
        BlockState state = context.level().m_8055_(request.pos());
        return !state.m_60795_() && state.m_60800_(context.level(), request.pos()) >= 0.0F;
    }

    public boolean execute(MobActionContext context, BreakRequest request) {
        ServerLevel level = context.level();
        BlockPos pos = request.pos();
        BlockState state = level.m_8055_(pos);
        BlockStorages.DAMAGE_MANAGER.addBlockDamage(level, pos, 1);
        int health = BlockHealthCalculator.getBlockHealth(state, pos, level, context.configSnapshot());
        if (BlockStorages.DAMAGE_MANAGER.getTotalBlockDamage(level, pos) >= health) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            BlockStorages.DAMAGE_MANAGER.clearBlockDamage(level, pos);
        }
        return true;
    }
}
