/*
 * Tests SafeMetro, which scans a rail chunk in slices and powers its track, without ever loading a
 * chunk. Setup registers three blocks. It starts a server level and hooks a Lost Cities view over
 * it in which city level n lies at height 64 + 6n. track turns a chunk into an underground station
 * chunk and lays five east-west rails over redstone. improve returns 2 while the neighbourhood is
 * unloaded, 0 while a scan is in progress, and -1 when it is done or there is nothing to do.
 * MetroData records finished chunks.
 */
package com.ixrefen.servermetro;

import static org.junit.jupiter.api.Assertions.*;

import com.ixrefen.compat.MetroData;
import com.ixrefen.compat.MetroPolicy;
import java.nio.file.Path;
import mcjty.lostcities.LostCities;
import mcjty.lostcities.api.*;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraftforge.registries.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The slice-wise, never-loading metro scan that the servermetro mixin puts in place of MetroLife.improve. */
class MetroSafeTest {
    /**
     * A shape property built here, so the anonymous rail block can report it.
     */
    static final EnumProperty<RailShape> SHAPE = EnumProperty.m_61587_("shape", RailShape.class);
    @TempDir static Path dir;
    static ServerLevel level;
    static Block rail, powered, redstone;

    @BeforeAll
    static void world() {
        rail = new BaseRailBlock(new ResourceLocation("minecraft:rail")) {
            @Override public Property<RailShape> m_7978_() { return SHAPE; }
        };
        powered = new PoweredRailBlock(new ResourceLocation("minecraft:powered_rail"));
        redstone = new Block(new ResourceLocation("minecraft:redstone_block"));
        RegisterEvent blocks = new RegisterEvent(ForgeRegistries.Keys.BLOCKS);
        // Each block is registered under its own id, so the level can store and return it.
        for (Block block : new Block[]{rail, powered, redstone}) blocks.register(ForgeRegistries.Keys.BLOCKS, block.id(), () -> block);
        level = new MinecraftServer(dir).m_129783_();
        // Lost Cities' view of the world: rail levels 6 blocks apart above 64.
        LostCities.lostCitiesImp = new LostCities.Imp();
        LostCities.lostCitiesImp.register(level, new ILostCityInformation() {
            public ILostChunkInfo getChunkInfo(int cx, int cz) { return BuildingInfo.getBuildingInfo(new ChunkCoord(Level.f_46428_, cx, cz), null); }
            // City level n lies at height 64 + 6n; the rail level -2 used by track gives 64 - 12 =
            // 52.
            public int getRealHeight(int cityLevel) { return 64 + cityLevel * 6; }
        });
    }

    /** A rail chunk (rail base y 52) with a straight track over redstone along x, and its neighbourhood loaded. */
    static BlockPos track(int cx, int cz) {
        BuildingInfo info = BuildingInfo.getBuildingInfo(new ChunkCoord(Level.f_46428_, cx, cz), null);
        info.railType = RailChunkType.STATION_UNDERGROUND;
        // Rail level -2 puts the rail base at y 52: redstone at y 52 under rails at y 53.
        info.railLevel = -2;
        // Five rails at block x 2 to 6 of the chunk and block z 8; the returned middle rail is at
        // x 4.
        for (int x = 2; x <= 6; x++) {
            BlockPos pos = new BlockPos(cx * 16 + x, 53, cz * 16 + 8);
            level.m_7731_(pos.m_7495_(), redstone.m_49966_(), 2);
            level.m_7731_(pos, rail.m_49966_().m_61124_(SHAPE, RailShape.EAST_WEST), 2);
        }
        return new BlockPos(cx * 16 + 4, 53, cz * 16 + 8);
    }

    static int run(int cx, int cz) {
        int result, calls = 0;
        while ((result = SafeMetro.improve(level, cx, cz)) == 0) assertTrue(++calls < 10_000);
        return result;
    }

    @Test
    void railsArePoweredSliceBySliceOnceTheNeighbourhoodIsLoaded() {
        // Searches for the first seed for which MetroPolicy.cart picks chunk 3,3, so the finished
        // scan places exactly one minecart.
        long seed = 0;
        while (!MetroPolicy.cart(seed, 3, 3)) seed++;
        level.setSeed(seed);
        BlockPos middle = track(3, 3);
        // With its neighbours unloaded, the call returns 2 and does not load chunk 2,2 itself.
        assertEquals(2, SafeMetro.improve(level, 3, 3));
        assertNull(level.loadedChunk(2, 2));
        // Loads the full 3 by 3 neighbourhood around chunk 3,3.
        for (int x = 2; x <= 4; x++) for (int z = 2; z <= 4; z++) level.loadChunk(x, z);
        // The first call with everything loaded only starts the scan, so the middle is still a
        // plain rail.
        assertEquals(0, SafeMetro.improve(level, 3, 3));
        assertSame(rail, level.m_8055_(middle).m_60734_());
        assertEquals(-1, run(3, 3));
        assertSame(powered, level.m_8055_(middle).m_60734_());
        assertTrue(level.m_8055_(middle).m_61143_(PoweredRailBlock.f_55215_));
        assertTrue(MetroData.get(level).contains(3, 3));
        // Chunk x 3 spans block x 48 to 63; exactly one minecart lies there.
        assertEquals(1, level.allEntities().stream().filter(e -> e instanceof Minecart && e.m_20185_() >= 48 && e.m_20185_() < 64).count());
        assertEquals(-1, SafeMetro.improve(level, 3, 3));
        // deferred=1 counts the call that met the unloaded neighbourhood.
        assertTrue(SafeMetro.status().contains("deferred=1"), SafeMetro.status());
    }

    @Test
    void aRailChangedDuringTheScanDropsIt() {
        BlockPos middle = track(8, 8);
        // Loads chunks 7 to 9 on x and 7 to 10 on z, enough for chunk 8,8 and for the check on
        // 8,9.
        for (int x = 7; x <= 9; x++) for (int z = 7; z <= 10; z++) level.loadChunk(x, z);
        for (int calls = 0; calls < 17; calls++) assertEquals(0, SafeMetro.improve(level, 8, 8));
        // After 17 calls in progress, the rail just east of the middle is turned north-south.
        level.m_7731_(middle.m_7918_(1, 0, 0), rail.m_49966_().m_61124_(SHAPE, RailShape.NORTH_SOUTH), 2);
        // The next slice sees the change and drops the scan: no rail is powered and 8,8 is not
        // recorded.
        assertEquals(0, SafeMetro.improve(level, 8, 8));
        assertSame(rail, level.m_8055_(middle).m_60734_());
        assertFalse(MetroData.get(level).contains(8, 8));
        // A new run from the start powers the track.
        assertEquals(-1, run(8, 8));
        assertSame(powered, level.m_8055_(middle).m_60734_());
        // A chunk without a rail level is left alone.
        assertEquals(-1, SafeMetro.improve(level, 8, 9));
    }

    @Test
    void unloadedPlacesReadAsAirWithoutLoading() {
        // Chunk 500,500 is not full, and a block at 8000, 60, 8000 reads as air, and neither call
        // loads that chunk.
        assertFalse(SafeMetro.full(level, 500, 500));
        assertTrue(SafeMetro.read(level, new BlockPos(8000, 60, 8000)).m_60795_());
        assertNull(level.loadedChunk(500, 500));
        // Capture returns null as soon as any chunk of the 3 by 3 around 0,0 is missing, here 1,1.
        assertNull(LoadedArea.capture(0, 0, (x, z) -> x == 1 && z == 1 ? null : "chunk"));
        LoadedArea<String> area = LoadedArea.capture(0, 0, (x, z) -> x + "," + z);
        // Coordinates map to chunks by floor division by 16: -1 and -16 both fall in chunk -1,
        // giving "-1,-1"; 32 falls in chunk 2, outside -1..1, and throws.
        assertEquals("-1,-1", area.get(-1, -16));
        assertThrows(IllegalArgumentException.class, () -> area.get(32, 0));
    }
}
