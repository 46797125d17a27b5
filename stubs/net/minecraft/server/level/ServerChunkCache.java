// Stand-in for Minecraft's ServerChunkCache: the loaded chunks of a ServerLevel and its generator.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;
    private ChunkGenerator generator;

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    // The chunk if loaded, never loading it.
    public LevelChunk m_7131_(int chunkX, int chunkZ) { return level.loadedChunk(chunkX, chunkZ); }

    public ChunkGenerator m_8481_() { return generator; }
}
