/*
 * Checks SafeWind.height, which answers heightmap queries from loaded chunks only and counts them.
 * One block is set so that one chunk is loaded with a known surface. Queries to an empty column of
 * that chunk and to a far, unloaded chunk return y -64, and the far one stays unloaded. A call on
 * a client level goes through uncounted. SafeWind.verify throws when its manager is not ready.
 */
package com.ixrefen.serverwind;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Weather2's wind height samples, taken through SafeWind.height as the serverwind mixin redirects them. */
class WorldWindTest {
    @TempDir Path dir;

    @Test
    void heightsComeFromLoadedChunksOnly() {
        ServerLevel level = new MinecraftServer(dir).m_129783_();
        // A block at y 80 in the column -17, 5; setting it leaves its chunk loaded for the samples
        // below.
        level.m_7731_(new BlockPos(-17, 80, 5), Blocks.f_50069_.m_49966_(), 2);
        BlockPos loaded = new BlockPos(-17, 0, 5), empty = new BlockPos(-18, 0, 5), far = new BlockPos(4000, 0, 4000);
        // For a loaded column, SafeWind gives the same position as the level's own heightmap.
        assertEquals(level.m_5452_(Heightmap.Types.WORLD_SURFACE, loaded), SafeWind.height(level, Heightmap.Types.WORLD_SURFACE, loaded));
        // The surface lies one above the placed block: 81.
        assertEquals(81, SafeWind.height(level, Heightmap.Types.WORLD_SURFACE, loaded).m_123342_());
        // Column -18 is in the same loaded chunk but holds no blocks, so it reads -64.
        assertEquals(-64, SafeWind.height(level, Heightmap.Types.WORLD_SURFACE, empty).m_123342_());
        // x and z are kept, and y falls to -64, for the unloaded chunk at block 4000, 4000, which
        // is chunk 250, 250.
        assertEquals(new BlockPos(4000, -64, 4000), SafeWind.height(level, Heightmap.Types.WORLD_SURFACE, far));
        assertNull(level.loadedChunk(250, 250));
        // A client level is read as it is and not counted.
        SafeWind.height(new ClientLevel(Level.f_46428_), Heightmap.Types.WORLD_SURFACE, far);
        // samples=4 counts the four server-level calls, and unloaded-skipped=1 the far chunk; the
        // client call adds to neither.
        assertEquals("[Afterfall Server Wind] 1.0.1 loaded-only terrain samples=4 unloaded-skipped=1", SafeWind.status());

        // Its self-check needs Weather2's manager.
        assertEquals("Weather2 manager not ready", assertThrows(IllegalStateException.class, () -> SafeWind.verify(level)).getMessage());
    }
}
