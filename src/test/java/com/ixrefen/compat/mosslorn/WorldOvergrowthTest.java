/*
 * Boots a Host after registering plain blocks under vanilla ids and writing a rooms config file.
 * Standard output is captured during boot so the rooms loader's message can be checked afterwards.
 * The tests call MosslornOvergrowth, MosslornCanopyEdges and MosslornRooms directly on the
 * overworld ServerLevel and use host ticks so queued placements run. Canopy edges whose chunk is
 * unloaded are held and saved to a level data file, then placed when a ChunkEvent.Load for that
 * chunk is posted, including after a new level is loaded.
 */
package com.ixrefen.compat.mosslorn;

import static org.junit.jupiter.api.Assertions.*;

import example.Host;
import java.io.*;
import java.nio.file.*;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.*;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** Mosslorn overgrowth on city chunks, its canopy edges carried to neighbours, and the room points. */
class WorldOvergrowthTest {
    @TempDir static Path dir;
    static Host host;
    static ServerLevel level;
    static String bootLog;

    @BeforeAll
    static void boot() throws Exception {
        // The vanilla blocks the overgrowth is made of.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(EventPriority.LOW, false, RegisterEvent.class, event -> {
            Map<String, Block> vanilla = Map.of("grass_block", Blocks.f_50440_, "dirt", Blocks.f_50493_, "coarse_dirt", Blocks.f_50546_, "andesite", Blocks.f_50334_);
            for (String name : new String[]{"oak_log", "birch_log", "oak_leaves", "birch_leaves", "mossy_cobblestone", "andesite", "grass", "fern",
                    "moss_block", "moss_carpet", "vine", "grass_block", "dirt", "coarse_dirt", "rooted_dirt", "snow"}) {
                ResourceLocation id = new ResourceLocation("minecraft", name);
                Block block = vanilla.containsKey(name) ? vanilla.get(name) : name.endsWith("leaves") ? new LeavesBlock(id) : name.equals("vine") ? new VineBlock(id) : new Block(id);
                if (!ForgeRegistries.BLOCKS.containsKey(id)) event.register(ForgeRegistries.Keys.BLOCKS, id, () -> block);
            }
        });
        Files.createDirectories(dir.resolve("config"));
        // The file has three entries: shop section 2 with two points, a bad@0 entry whose values
        // include 400, and a shop entry in another namespace; roomPointsAreLoadedBeforeTicking
        // shows that only the first entry is kept.
        Files.writeString(dir.resolve("config/afterfall-mosslorn-rooms.json"),
                "{\"afterfall_mosslorn:shop@2\":[3,1,4, 5,2,6], \"afterfall_mosslorn:bad@0\":[3,400,4], \"other:shop@2\":[1,1,1]}");
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped only around boot and restored in finally, so a failed boot does
        // not leave later output captured.
        System.setOut(new PrintStream(out, true));
        try {
            host = Host.boot(dir, new PrintStream(new ByteArrayOutputStream()));
        } finally {
            System.setOut(stdout);
        }
        bootLog = out.toString();
        level = host.server.m_129783_();
    }

    static void ground(ServerLevel level, int cx, int cz) {
        // Lays the same block state at y 64 across all 256 columns of chunk (cx, cz), giving the
        // ground layer the placements below rely on.
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++)
            level.m_7731_(new BlockPos(cx * 16 + x, 64, cz * 16 + z), Blocks.f_50440_.m_49966_(), 2);
    }

    @Test
    void cityChunksGrowOverAndEdgesReachLoadedNeighbours() {
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) ground(level, x, z);
        // Decorates chunk (0, 0) after its eight neighbours have been grounded, then ticks once so
        // edges queued for those neighbours are placed.
        MosslornOvergrowth.decorate(level.loadedChunk(0, 0), 64, 7L, 0, 0, level, true);
        host.tick(1);
        int grown = 0, outside = 0;
        // Counts non-air blocks in the ten layers above the ground across the 3×3 chunk area from
        // −16 to 31, splitting the count between chunk (0, 0) and everything around it.
        for (int x = -16; x < 32; x++) for (int z = -16; z < 32; z++) for (int y = 65; y < 75; y++) {
            if (level.m_8055_(new BlockPos(x, y, z)).m_60795_()) continue;
            if (x >= 0 && x < 16 && z >= 0 && z < 16) grown++; else outside++;
        }
        assertTrue(grown > 20, "grown " + grown);
        // Edges falling outside the chunk are placed in its loaded neighbours.
        assertTrue(outside > 0, "outside " + outside);
    }

    @Test
    void canopyEdgesWaitForTheirChunkAndAreSaved() {
        BlockState oak = MosslornOvergrowth.leaf("oak_leaves");
        BlockState birch = MosslornOvergrowth.leaf("birch_leaves");
        // Positions 200 and 300 fall in chunks 12 and 18 (200/16 = 12.5, 300/16 = 18.75), neither
        // of which is loaded, so after a tick and a save the canopy data file exists while chunk
        // (12, 12) is still absent.
        MosslornCanopyEdges.offer(level, 200, 70, 200, 64, oak);
        MosslornCanopyEdges.offer(level, 201, 65, 200, 64, oak);
        MosslornCanopyEdges.offer(level, 300, 70, 300, 64, birch);
        host.tick(1);
        host.server.saveAll();
        assertTrue(level.m_8895_().getDataFile("afterfall_mosslorn_canopies").isFile());
        assertNull(level.loadedChunk(12, 12));

        // A high edge is placed once its chunk loads; a low one only over soil.
        level.loadChunk(12, 12);
        // The edges are placed only when the load event is posted. Chunk (12, 12) was never
        // grounded, so the oak leaf at 70 appears while y 65 stays air.
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(level.loadedChunk(12, 12), level, false));
        host.tick(1);
        assertSame(oak, level.m_8055_(new BlockPos(200, 70, 200)));
        assertTrue(level.m_8055_(new BlockPos(201, 65, 200)).m_60795_());

        // The saved edges come back with the level.
        ServerLevel reloaded = new ServerLevel(host.server, Level.f_46428_);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(reloaded));
        ground(reloaded, 18, 18);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(reloaded.loadedChunk(18, 18), reloaded, false));
        host.tick(1);
        assertSame(birch.m_60734_(), reloaded.m_8055_(new BlockPos(300, 70, 300)).m_60734_());
    }

    @Test
    void roomPointsAreLoadedBeforeTicking() {
        assertTrue(bootLog.contains("[Afterfall Mosslorn Rooms] Loaded 1 physical room sections before ticking"), bootLog);
        // Only the valid shop entry returns its points; the bad entry and the other namespace's
        // entry both return empty arrays.
        int[] points = MosslornRooms.points("afterfall_mosslorn:shop", 2);
        assertArrayEquals(new int[]{3, 1, 4, 5, 2, 6}, points);
        assertEquals(0, MosslornRooms.points("afterfall_mosslorn:bad", 0).length);
        assertEquals(0, MosslornRooms.points("other:shop", 2).length);
        // The points act as offsets inside section (2, 3) at base y 70: (5, 2, 6) maps to 32 +
        // 5.5, 70 + 2, 48 + 6.5. Accepting every position yields that point, while accepting only
        // y 71 yields (3, 1, 4) at 35.5, 71, 52.5.
        assertArrayEquals(new double[]{37.5, 72, 54.5}, MosslornRooms.search(points, 2, 3, 70, 1, Long.MAX_VALUE, () -> 0, (x, y, z) -> true));
        assertArrayEquals(new double[]{35.5, 71, 52.5}, MosslornRooms.search(points, 2, 3, 70, 1, Long.MAX_VALUE, () -> 0, (x, y, z) -> y == 71));
        // With these arguments the search returns null even though every position is accepted.
        assertNull(MosslornRooms.search(points, 2, 3, 70, 0, 5, () -> 5, (x, y, z) -> true));
    }
}
