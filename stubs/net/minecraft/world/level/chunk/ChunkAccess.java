// Stand-in for Minecraft's ChunkAccess: a 16-wide column of stored block states (unset = air).
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    private final int minY;
    private final int maxY;
    /** Column index (x | z << 4) to the non-air states in that column by y. */
    private final Map<Integer, TreeMap<Integer, BlockState>> columns = new HashMap<>();

    protected ChunkAccess(ChunkPos pos, int minY, int maxY) {
        this.chunkPos = pos;
        this.minY = minY;
        this.maxY = maxY;
    }

    public ChunkPos m_7697_() { return chunkPos; }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        TreeMap<Integer, BlockState> column = columns.get(column(pos.m_123341_(), pos.m_123343_()));
        BlockState state = column == null ? null : column.get(pos.m_123342_());
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    /** Stores the state; returns the previous state, or null when nothing changed or y is outside the chunk. */
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moved) {
        int y = pos.m_123342_();
        if (y < minY || y >= maxY) return null;
        BlockState previous = m_8055_(pos);
        if (previous.equals(state)) return null;
        int key = column(pos.m_123341_(), pos.m_123343_());
        if (state.m_60795_()) {
            TreeMap<Integer, BlockState> column = columns.get(key);
            if (column != null) column.remove(y);
        } else {
            columns.computeIfAbsent(key, k -> new TreeMap<>()).put(y, state);
        }
        return previous;
    }

    /** Y of the highest block in the local column counting for the heightmap type, or minY - 1 if none. */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        TreeMap<Integer, BlockState> column = columns.get(column(x, z));
        if (column != null)
            for (Map.Entry<Integer, BlockState> e : column.descendingMap().entrySet())
                if (type.m_64299_().test(e.getValue())) return e.getKey();
        return minY - 1;
    }

    private static int column(int x, int z) { return (x & 15) | (z & 15) << 4; }
}
