// Stand-in for Minecraft's Heightmap: heights are computed on demand from a chunk's stored blocks.
package net.minecraft.world.level.levelgen;

import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class Heightmap {
    /** Heights are derived from the chunk's blocks on every query, so there is nothing to prime. */
    public static void m_64256_(ChunkAccess chunk, Set<Types> types) {}

    public enum Types {
        WORLD_SURFACE(s -> !s.m_60795_()),
        MOTION_BLOCKING_NO_LEAVES(s -> !s.m_60795_() && !(s.m_60734_() instanceof LeavesBlock));

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }

        /** Whether a block in this state counts for this heightmap. */
        public Predicate<BlockState> m_64299_() { return opaque; }
    }
}
