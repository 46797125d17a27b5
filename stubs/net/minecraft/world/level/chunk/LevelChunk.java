// Stand-in for Minecraft's LevelChunk: a chunk of a Level, holding its blocks and block entities.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level.m_141937_(), level.m_151558_());
        this.level = level;
    }

    /** Also drops the block entity when the block changes and creates one for an EntityBlock. */
    @Override
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moved) {
        BlockState previous = super.m_6978_(pos, state, moved);
        if (previous == null) return null;
        BlockPos key = pos.m_7949_();
        if (previous.m_60734_() != state.m_60734_()) blockEntities.remove(key);
        if (state.m_60734_() instanceof EntityBlock entityBlock && !blockEntities.containsKey(key)) {
            BlockEntity created = entityBlock.m_142194_(key, state);
            if (created != null) blockEntities.put(key, created);
        }
        return previous;
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_7949_()); }

    public Map<BlockPos, BlockEntity> m_62954_() { return blockEntities; }
}
