/*
 * Gives the plain overgrowth plan the same at and put encoding as the local Plot in
 * MosslornOvergrowth, but with no edge callback. The caller supplies the chunk, origin, base
 * height and a mutable position.
 */
package com.ixrefen.compat.mosslorn;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

class MosslornOvergrowthPlot implements OvergrowthPlan.Plot {
    final ChunkAccess chunk;
    /**
     * Each at and put call overwrites this position, so instances that share it must not be used
     * concurrently.
     */
    final BlockPos.MutableBlockPos pos;
    final int ox;
    final int base;
    final int oz;

    MosslornOvergrowthPlot(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int ox, int base, int oz) {
        this.chunk = chunk;
        this.pos = pos;
        this.ox = ox;
        this.base = base;
        this.oz = oz;
    }

    public int at(int x, int y, int z) {
        BlockState state = chunk.m_8055_(pos.m_122178_(ox + x, base + y, oz + z));
        if (y == 0) return MosslornOvergrowth.soil(state) ? 1 : 2;
        return state.m_60795_() || MosslornOvergrowth.soft(state) ? 0 : 2;
    }

    public void put(int x, int y, int z, String key) {
        chunk.m_6978_(pos.m_122178_(ox + x, base + y, oz + z), MosslornOvergrowth.leaf(key), false);
    }
}
