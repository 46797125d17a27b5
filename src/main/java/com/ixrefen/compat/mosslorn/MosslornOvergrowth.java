/*
 * Turns plan callbacks into block reads and writes on a chunk. A local Plot adds the chunk origin
 * and the base height to plan coordinates. When natural is set, it uses the natural plan, sends
 * edges to the canopy mailbox and then flushes nearby chunks. Otherwise it uses the plain plan,
 * with no edges. The state table is resolved once at class initialization.
 */
package com.ixrefen.compat.mosslorn;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mcjty.lostcities.varia.Tools;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public final class MosslornOvergrowth {
    /**
     * These keys are the names that the plans and the saved edges use. leaf returns null for a key
     * that is not listed.
     */
    static final Map<String, BlockState> STATES = Map.ofEntries(
        Map.entry("oak_log", Tools.stringToState("minecraft:oak_log")),
        Map.entry("birch_log", Tools.stringToState("minecraft:birch_log")),
        Map.entry("oak_leaves", Tools.stringToState("minecraft:oak_leaves[persistent=true,distance=1]")),
        Map.entry("birch_leaves", Tools.stringToState("minecraft:birch_leaves[persistent=true,distance=1]")),
        Map.entry("mossy_cobblestone", Tools.stringToState("minecraft:mossy_cobblestone")),
        Map.entry("andesite", Tools.stringToState("minecraft:andesite")), Map.entry("grass", Tools.stringToState("minecraft:grass")),
        Map.entry("fern", Tools.stringToState("minecraft:fern")), Map.entry("moss_block", Tools.stringToState("minecraft:moss_block")),
        Map.entry("moss_carpet", Tools.stringToState("minecraft:moss_carpet")), Map.entry("vine_east", Tools.stringToState("minecraft:vine[east=true]")));
    /**
     * Resolves each vanilla name to its block and returns an immutable set.
     */
    private static Set<Block> blocks(String... names) {
        Set<Block> found = new HashSet<>(); for (String name : names) found.add(Tools.stringToState("minecraft:" + name).m_60734_()); return Set.copyOf(found);
    }
    static final Set<Block> SOIL = blocks("grass_block", "moss_block", "dirt", "coarse_dirt", "rooted_dirt");
    static final Set<Block> SOFT = blocks("grass", "fern", "snow");
    public static boolean soil(BlockState state) { return SOIL.contains(state.m_60734_()); }
    /**
     * A state is soft if its own state check passes or if its block is grass, fern or snow.
     * Plot.at treats both cases as free space.
     */
    public static boolean soft(BlockState state) { return state.m_60795_() || SOFT.contains(state.m_60734_()); }
    public static BlockState leaf(String key) { return STATES.get(key); }

    /**
     * Has no level and natural is false, so the plain plan always runs and no edges are offered.
     */
    public static void decorate(ChunkAccess chunk, int base, long seed, int chunkX, int chunkZ) {
        decorate(chunk, base, seed, chunkX, chunkZ, null, false);
    }

    public static void decorate(ChunkAccess chunk, int base, long seed, int chunkX, int chunkZ, ServerLevel level, boolean natural) {
        // These are the block coordinates of the chunk origin. For example, chunkX = -2 gives ox =
        // -32.
        int ox = chunkX * 16, oz = chunkZ * 16;
        // Captures chunk, base and level, and reuses one mutable position for every call, so a
        // Plot suits a single thread.
        class Plot implements OvergrowthPlan.Plot, NaturalOvergrowthPlan.Plot {
            private final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            // 1 = soil at the base layer, 2 = blocked, 0 = free to grow into.
            public int at(int x, int y, int z) { BlockState state = chunk.m_8055_(pos.m_122178_(ox + x, base + y, oz + z)); if (y == 0) return SOIL.contains(state.m_60734_()) ? 1 : 2; return state.m_60795_() || SOFT.contains(state.m_60734_()) ? 0 : 2; }
            public void put(int x, int y, int z, String key) { chunk.m_6978_(pos.m_122178_(ox + x, base + y, oz + z), STATES.get(key), false); }
            /**
             * Converts to world coordinates and passes base, so a later flush can check the soil
             * again. Without a level, edges are dropped.
             */
            public void edge(int x, int y, int z, String key) { if (level != null) MosslornCanopyEdges.offer(level, ox + x, base + y, oz + z, base, STATES.get(key)); }
        }
        Plot plot = new Plot();
        if (natural) {
            NaturalOvergrowthPlan.decorate(plot, seed, chunkX, chunkZ);
            // Flushes after decorating, so pending edges in this chunk and its neighbours are
            // placed where they still fit.
            if (level != null) MosslornCanopyEdges.flushNear(level, chunkX, chunkZ);
        } else {
            OvergrowthPlan.decorate(plot, seed, chunkX, chunkZ);
        }
    }
    private MosslornOvergrowth() {}
}
