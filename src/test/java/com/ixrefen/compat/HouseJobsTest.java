package com.ixrefen.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import example.Host;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import mcjty.lostcities.LostCities;
import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCityInformation;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HouseJobsTest {
    @TempDir static Path game;
    static Host host;
    static ServerLevel level;
    /** Lost Cities' chunk info for the test's city, by packed chunk position. */
    static final Map<Long, BuildingInfo> city = new HashMap<>();

    /** A firestation12 (3 x 2 chunks) at chunk 20,20 with floor at y 63 and roof at y 68, and a street at chunk 18,20. */
    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(game, new PrintStream(PrintStream.nullOutputStream()));
        host.login("Steve");
        level = city(host, city);
        for (int px = 0; px < 3; px++) for (int pz = 0; pz < 2; pz++) chunk(level, city, 20 + px, 20 + pz, "firestation12_" + px + "_" + pz, true);
        chunk(level, city, 18, 20, null, false);
    }

    /** Gives the overworld Lost Cities info from the map and puts it past the early bandit grace. */
    static ServerLevel city(Host host, Map<Long, BuildingInfo> city) {
        ServerLevel level = host.server.m_129783_();
        level.setDayTime(3 * 24000);
        level.setGameTime(3 * 24000);
        LostCities.lostCitiesImp.register(level, new ILostCityInformation() {
            @Override public ILostChunkInfo getChunkInfo(int x, int z) { return city.get(ChunkPos.m_45589_(x, z)); }
            @Override public int getRealHeight(int cityLevel) { return 64 + cityLevel * 6; }
        });
        return level;
    }

    /** A city chunk of the building type with a stone floor at y 63 and, if asked, a stone roof at y 68. */
    static void chunk(ServerLevel level, Map<Long, BuildingInfo> city, int chunkX, int chunkZ, String building, boolean roof) {
        BuildingInfo info = new BuildingInfo(null, null);
        info.isCity = true;
        info.buildingType = building;
        city.put(ChunkPos.m_45589_(chunkX, chunkZ), info);
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
            level.m_7731_(new BlockPos(chunkX * 16 + x, 63, chunkZ * 16 + z), Blocks.f_50069_.m_49966_(), 3);
            if (roof) level.m_7731_(new BlockPos(chunkX * 16 + x, 68, chunkZ * 16 + z), Blocks.f_50069_.m_49966_(), 3);
        }
    }

    static String block(BlockPos pos) {
        return String.valueOf(ForgeRegistries.BLOCKS.getKey(level.m_8055_(pos).m_60734_()));
    }

    static long goals(AbstractUnit unit, String type) {
        return unit.afterfall$getGoals().m_148105_().stream().filter(g -> g.m_26015_().getClass().getSimpleName().equals(type)).count();
    }

    @Test
    void houseGarrisonIsFoundBuiltGuardedAndItsDepotUnpacked() {
        assertArrayEquals(new int[] {320, 320, 48, 32}, HouseBanditBridge.extent(level, 350, 340));
        assertArrayEquals(new int[] {320, 320, 48, 32}, HouseBanditBridge.candidate(level, 330, 330));
        assertTrue(HouseBanditBridge.residential(level, 330, 330));
        var site = JsonParser.parseString(HouseBanditBridge.site(level, 330, 330)).getAsJsonObject();
        assertEquals("firestation12_0_0", site.get("building").getAsString());
        assertEquals(320, site.get("minX").getAsInt());
        assertEquals(32, site.get("sizeZ").getAsInt());
        int y = site.get("y").getAsInt();
        assertEquals(64, y);
        assertTrue(HouseBanditBridge.build(level, 330, y, 330, "house_1"));
        assertEquals("minecraft:oak_fence", block(new BlockPos(321, 64, 321)));
        RandomizableContainerBlockEntity armory = null, supplies = null;
        for (var be : level.m_6325_(20, 20).m_62954_().values()) {
            String store = be.getPersistentData().m_128461_("aflw_house_store");
            if (store.equals("armory")) armory = (RandomizableContainerBlockEntity) be;
            if (store.equals("supplies")) supplies = (RandomizableContainerBlockEntity) be;
        }
        assertEquals(new ResourceLocation("afterfall", "bandit_house/depot_armory"), armory.lootTable());
        assertEquals(new ResourceLocation("afterfall", "bandit_house/supplies"), supplies.lootTable());

        AbstractUnit guard = (AbstractUnit) HouseBanditBridge.guard(level, "us", "house_1", 330, y, 330);
        assertEquals("house_1", HouseBanditBridge.noiseGroup(guard));
        assertEquals(48, ScriptBridge.tags(guard).m_128451_("aflw_area_w"));
        assertEquals(1, goals(guard, "HouseGuardGoal"));
        assertEquals(0, goals(guard, "BanditPatrolGoal"));
        assertEquals("", HouseBanditBridge.site(level, 330, 330));
        assertNotEquals("", HouseBanditBridge.site(level, 330, 330, "house_1"));

        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(host.player, InteractionHand.MAIN_HAND, armory.m_58899_()));
        assertTrue(armory.getPersistentData().m_128471_("aflw_house_packed"));
        assertNull(armory.lootTable());

        level.m_7731_(new BlockPos(321, 64, 321), Blocks.f_50016_.m_49966_(), 3);
        assertTrue(HouseBanditBridge.refreshDecor(level, 330, 330));
        assertEquals("minecraft:oak_fence", block(new BlockPos(321, 64, 321)));
    }

    @Test
    void guardsRejoinAsGuardsMayNotMountAndCanBeRehomed() {
        AbstractUnit unit = (AbstractUnit) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("simpleenemymod:ruunit")).m_20615_(level);
        ScriptBridge.tags(unit).m_128379_("aflw_house", true);
        ScriptBridge.tags(unit).m_128356_("aflw_home", new BlockPos(340, 64, 340).m_121878_());
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(unit, level, true));
        assertEquals(1, goals(unit, "HouseGuardGoal"));
        assertEquals(32, ScriptBridge.tags(unit).m_128451_("aflw_area_d"));
        assertTrue(MinecraftForge.EVENT_BUS.post(new EntityMountEvent(unit, true)));
        assertFalse(MinecraftForge.EVENT_BUS.post(new EntityMountEvent(unit, false)));
        level.m_7967_(unit);
        HouseBanditBridge.rehome(level, unit.m_20148_().toString(), "house_2", 300, 64, 330);
        assertEquals("house_2", HouseBanditBridge.noiseGroup(unit));
        assertEquals(new BlockPos(300, 64, 330).m_121878_(), ScriptBridge.tags(unit).m_128454_("aflw_home"));
    }

    @Test
    void housesAreOnlyWholeKnownBuildingsAndVehiclesParkOnStreets() {
        assertNull(FirestationArea.of("firestation12_0_2", 0, 0));
        assertArrayEquals(new int[] {64, 0, 64, 48}, FirestationArea.of("lostcities:shop2_2_0", 100, 10));
        assertNull(HouseBanditBridge.extent(level, 290, 330));
        assertFalse(HouseBanditBridge.residential(level, 5000, 5000));
        assertNull(HouseBanditBridge.vehicle(level, 320, 64, 330, "simpleenemymod:usunit"));
        level.loadChunk(19, 21);
        Entity car = HouseBanditBridge.vehicle(level, 320, 64, 330, "simpleenemymod:usunit");
        assertEquals(18, car.m_20183_().m_123341_() >> 4);
        assertTrue(ScriptBridge.tags(car).m_128471_("aflw_house_vehicle"));
    }

    @Test
    void loadedChunksBecomeHouseCandidatesAfterTwoSeconds() throws Exception {
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(level.m_6325_(21, 21), level, true));
        assertNull(HouseChunkQueue.poll(level));
        Thread.sleep(2100);
        assertArrayEquals(new int[] {344, 344}, HouseChunkQueue.poll(level));
        assertNull(HouseChunkQueue.poll(level));
    }
}
