/*
 * Boots one host with a logged-in player, moves the level's clocks forward and registers a Lost
 * Cities provider that answers from the static city map, then lays stone floors and roofs to stand
 * in for city chunks. Each test calls the mod's bridges and checks the blocks, loot tables, entity
 * tags and goals they leave. The tests share the level, so each works on its own chunks: the
 * firestation at x 320 to 367, a camp near chunk 6,6 and a scout's home in chunk 10,10.
 */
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
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BanditJobsTest {
    @TempDir static Path game;
    static Host host;
    static ServerLevel level;
    /** Lost Cities' chunk info for the test's city, by packed chunk position. */
    static final Map<Long, BuildingInfo> city = new HashMap<>();

    /** Past the early bandit grace: a firestation12 (3 x 2 chunks) at chunk 20,20 and a street at chunk 18,20; bread is an item. */
    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(game, new PrintStream(PrintStream.nullOutputStream()));
        host.login("Steve");
        level = host.server.m_129783_();
        // 3 * 24000 is 72000 ticks, three whole days at 24000 ticks a day, set on both the day
        // clock and the game clock.
        level.setDayTime(3 * 24000);
        level.setGameTime(3 * 24000);
        // Chunk info comes from the city map by packed chunk position, so only chunks laid by
        // chunk() are city chunks; city level 0 maps to y 64, one above the stone floor at 63.
        LostCities.lostCitiesImp.register(level, new ILostCityInformation() {
            @Override public ILostChunkInfo getChunkInfo(int x, int z) { return city.get(ChunkPos.m_45589_(x, z)); }
            @Override public int getRealHeight(int cityLevel) { return 64 + cityLevel * 6; }
        });
        // Chunks 20 to 22 by 20 to 21 span x 320 to 367 and z 320 to 351, the extent 320, 320, 48,
        // 32 the first test expects; each chunk is named by its offset px, pz.
        for (int px = 0; px < 3; px++) for (int pz = 0; pz < 2; pz++) chunk(20 + px, 20 + pz, "firestation12_" + px + "_" + pz, true);
        // The street chunk 18,20 covers x 288 to 303 and z 320 to 335, with no building name and
        // no roof.
        chunk(18, 20, null, false);
        new RegisterEvent(ForgeRegistries.Keys.ITEMS).register(ForgeRegistries.Keys.ITEMS, new ResourceLocation("minecraft:bread"), () -> new Item(new Item.Properties()));
    }

    /** A city chunk of the building type with a stone floor at y 63 and, if asked, a stone roof at y 68. */
    static void chunk(int chunkX, int chunkZ, String building, boolean roof) {
        BuildingInfo info = new BuildingInfo(null, null);
        info.isCity = true;
        info.buildingType = building;
        city.put(ChunkPos.m_45589_(chunkX, chunkZ), info);
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
            level.m_7731_(new BlockPos(chunkX * 16 + x, 63, chunkZ * 16 + z), Blocks.f_50069_.m_49966_(), 3);
            if (roof) level.m_7731_(new BlockPos(chunkX * 16 + x, 68, chunkZ * 16 + z), Blocks.f_50069_.m_49966_(), 3);
        }
    }

    static AbstractUnit unit(String type) {
        return (AbstractUnit) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("simpleenemymod", type)).m_20615_(level);
    }

    static String block(BlockPos pos) {
        return String.valueOf(ForgeRegistries.BLOCKS.getKey(level.m_8055_(pos).m_60734_()));
    }

    static long goals(AbstractUnit unit, String type) {
        // Matches by the simple class name of each wrapped goal, so a count of 1 means one goal
        // whose class bears that name.
        return unit.afterfall$getGoals().m_148105_().stream().filter(g -> g.m_26015_().getClass().getSimpleName().equals(type)).count();
    }

    @Test
    void houseGarrisonIsFoundBuiltGuardedAndItsDepotUnpacked() {
        // Both points fall in the firestation, 350,340 in chunk 21,21 and 330,330 in chunk 20,20,
        // and both give the whole building's extent.
        assertArrayEquals(new int[] {320, 320, 48, 32}, HouseBanditBridge.extent(level, 350, 340));
        assertArrayEquals(new int[] {320, 320, 48, 32}, HouseBanditBridge.candidate(level, 330, 330));
        assertTrue(HouseBanditBridge.residential(level, 330, 330));
        var site = JsonParser.parseString(HouseBanditBridge.site(level, 330, 330)).getAsJsonObject();
        assertEquals("firestation12_0_0", site.get("building").getAsString());
        int y = site.get("y").getAsInt();
        assertTrue(HouseBanditBridge.build(level, 330, y, 330, "house_1"));
        // The fence stands one block in from the building's corner at 320,320, on top of the floor
        // at y 63.
        assertEquals("minecraft:oak_fence", block(new BlockPos(321, 64, 321)));
        RandomizableContainerBlockEntity armory = null, supplies = null;
        // The stores are found by their aflw_house_store mark in the persistent data of chunk
        // 20,20's block entities.
        for (var be : level.m_6325_(20, 20).m_62954_().values()) {
            String store = be.getPersistentData().m_128461_("aflw_house_store");
            if (store.equals("armory")) armory = (RandomizableContainerBlockEntity) be;
            if (store.equals("supplies")) supplies = (RandomizableContainerBlockEntity) be;
        }
        assertEquals(new ResourceLocation("afterfall", "bandit_house/depot_armory"), armory.lootTable());
        assertEquals(new ResourceLocation("afterfall", "bandit_house/supplies"), supplies.lootTable());

        AbstractUnit guard = (AbstractUnit) HouseBanditBridge.guard(level, "us", "house_1", 330, y, 330);
        assertEquals("house_1", HouseBanditBridge.noiseGroup(guard));
        assertEquals(1, goals(guard, "HouseGuardGoal"));
        assertEquals(0, goals(guard, "BanditPatrolGoal"));
        // Once house_1 holds the building, site is expected to be empty unless house_1 itself is
        // named.
        assertEquals("", HouseBanditBridge.site(level, 330, 330));
        assertNotEquals("", HouseBanditBridge.site(level, 330, 330, "house_1"));

        // A right click by the player unpacks the armory, judged by the packed flag and the
        // cleared loot table.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(host.player, InteractionHand.MAIN_HAND, armory.m_58899_()));
        assertTrue(armory.getPersistentData().m_128471_("aflw_house_packed"));
        assertNull(armory.lootTable());

        // With the fence cell overwritten, refreshDecor is expected to report a change and put the
        // fence back.
        level.m_7731_(new BlockPos(321, 64, 321), Blocks.f_50016_.m_49966_(), 3);
        assertTrue(HouseBanditBridge.refreshDecor(level, 330, 330));
        assertEquals("minecraft:oak_fence", block(new BlockPos(321, 64, 321)));
        // A grass block is solid ground, not a plant the template may clear from the fence's upper cell.
        level.m_7731_(new BlockPos(321, 64, 321), Blocks.f_50016_.m_49966_(), 3);
        new RegisterEvent(ForgeRegistries.Keys.BLOCKS).register(ForgeRegistries.Keys.BLOCKS, new ResourceLocation("minecraft:grass_block"), () -> Blocks.f_50440_);
        level.m_7731_(new BlockPos(321, 65, 321), Blocks.f_50440_.m_49966_(), 3);
        HouseBanditBridge.refreshDecor(level, 330, 330);
        assertEquals("minecraft:grass_block", block(new BlockPos(321, 65, 321)));
    }

    @Test
    void guardsRejoinAsGuardsMayNotMountAndCanBeRehomed() {
        AbstractUnit unit = unit("ruunit");
        ScriptBridge.tags(unit).m_128379_("aflw_house", true);
        ScriptBridge.tags(unit).m_128356_("aflw_home", new BlockPos(340, 64, 340).m_121878_());
        // The third argument marks the join as loaded from disk, the path a guard takes when
        // rejoining.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(unit, level, true));
        assertEquals(1, goals(unit, "HouseGuardGoal"));
        assertEquals(32, ScriptBridge.tags(unit).m_128451_("aflw_area_d"));
        // post returns true when a listener cancels the event, so the mount with true is refused
        // and the one with false goes through.
        assertTrue(MinecraftForge.EVENT_BUS.post(new EntityMountEvent(unit, true)));
        assertFalse(MinecraftForge.EVENT_BUS.post(new EntityMountEvent(unit, false)));
        // The unit is added to the level before rehome, which is handed only its UUID as a string.
        level.m_7967_(unit);
        HouseBanditBridge.rehome(level, unit.m_20148_().toString(), "house_2", 300, 64, 330);
        assertEquals("house_2", HouseBanditBridge.noiseGroup(unit));
        assertEquals(new BlockPos(300, 64, 330).m_121878_(), ScriptBridge.tags(unit).m_128454_("aflw_home"));
    }

    @Test
    void housesAreOnlyWholeKnownBuildingsAndVehiclesParkOnStreets() {
        // The firestation is 3 by 2 chunks, so part 0_2 lies past its edge and no area comes back.
        assertNull(FirestationArea.of("firestation12_0_2", 0, 0));
        // x 100 is in chunk 6 and part 2_0 puts the origin two chunks west, at x 64, with z 0; the
        // expected size is 64 by 48.
        assertArrayEquals(new int[] {64, 0, 64, 48}, FirestationArea.of("lostcities:shop2_2_0", 100, 10));
        assertNull(HouseBanditBridge.extent(level, 290, 330));
        assertFalse(MarketTemplate.allowsFoot(0, 64, 0, new BlockPos(1, 64, 1)));
        // No vehicle comes back until chunk 19,21 is loaded; after that the car is placed in chunk
        // 18, the street.
        assertNull(HouseBanditBridge.vehicle(level, 320, 64, 330, "simpleenemymod:usunit"));
        level.loadChunk(19, 21);
        Entity car = HouseBanditBridge.vehicle(level, 320, 64, 330, "simpleenemymod:usunit");
        assertEquals(18, car.m_20183_().m_123341_() >> 4);
        assertTrue(ScriptBridge.tags(car).m_128471_("aflw_house_vehicle"));
    }

    @Test
    void loadedChunksBecomeHouseCandidatesAfterTwoSeconds() throws Exception {
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(level.m_6325_(21, 21), level, true));
        // A freshly loaded chunk is held back, so an immediate poll gets nothing.
        assertNull(HouseChunkQueue.poll(level));
        Thread.sleep(2100);
        // 344 is 21 * 16 + 8, the centre of chunk 21,21 in x and z; the next poll shows each chunk
        // is handed out once.
        assertArrayEquals(new int[] {344, 344}, HouseChunkQueue.poll(level));
        assertNull(HouseChunkQueue.poll(level));
    }

    @Test
    void bunkerResidentsAreHomedOnceWhereTheyFirstJoin() {
        AbstractUnit unit = unit("ruunit");
        unit.m_6034_(10, 64, 20);
        ScriptBridge.tags(unit).m_128379_("aflw_bunker_resident", true);
        // The first join is not from disk, and it homes the unit where it stands, at 10, 64, 20.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(unit, level, false));
        long home = new BlockPos(10, 64, 20).m_121878_();
        CompoundTag tags = ScriptBridge.tags(unit);
        assertEquals(home, tags.m_128454_("aflw_home"));
        assertEquals("bunker_" + home, tags.m_128461_("aflw_base"));
        assertTrue(tags.m_128441_("aflw_scout") && !tags.m_128471_("aflw_scout") && unit.m_21532_());
        unit.m_6034_(40, 64, 20);
        // A later join from disk at x 40 keeps the first home and adds one patrol goal.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(unit, level, true));
        assertEquals(home, ScriptBridge.tags(unit).m_128454_("aflw_home"));
        assertEquals(1, goals(unit, "BanditPatrolGoal"));
    }

    @Test
    void livingWorldStateIsKeptInSavedData() {
        assertEquals("", LivingWorldBridge.read(level));
        LivingWorldBridge.write(level, "{\"camps\":1}");
        assertEquals("{\"camps\":1}", LivingWorldBridge.read(level));
        assertFalse(LivingWorldBridge.hordeActive(host.player));
        assertFalse(LivingWorldBridge.hasItem(host.player, "minecraft:bread"));
        host.player.m_150109_().m_36054_(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:bread"))));
        assertTrue(LivingWorldBridge.hasItem(host.player, "minecraft:bread"));
    }

    @Test
    void banditCampIsBuiltOnAFreeStreetAndGuardedByAHomedPatrol() {
        chunk(6, 6, "", false);
        chunk(7, 6, "building1", false);
        // x 104 is in chunk 6, whose building name is empty, and x 120 in chunk 7, named
        // building1.
        assertEquals("", LivingWorldBridge.building(level, 104, 104));
        assertEquals("building1", LivingWorldBridge.building(level, 120, 104));
        // A building chunk gives Integer.MIN_VALUE as its site; the empty chunk gives 64, one
        // above the stone floor.
        assertEquals(Integer.MIN_VALUE, LivingWorldBridge.site(level, 120, 104));
        int y = LivingWorldBridge.site(level, 104, 104);
        assertEquals(64, y);
        assertFalse(LivingWorldBridge.build(level, 104, 70, 104));
        assertTrue(LivingWorldBridge.build(level, 104, y, 104));
        var depot = (RandomizableContainerBlockEntity) level.m_7702_(new BlockPos(101, 64, 104));
        assertEquals(new ResourceLocation("afterfall", "chests/bandit_depot"), depot.lootTable());
        // The built camp takes the street, so the same spot no longer offers a site.
        assertEquals(Integer.MIN_VALUE, LivingWorldBridge.site(level, 104, 104));
        Entity guard = LivingWorldBridge.guard(level, "ru", "camp_1", 104, y, 104, false);
        assertEquals("ru", LivingWorldBridge.faction(guard));
        assertEquals("camp_1", ScriptBridge.tags(guard).m_128461_("aflw_base"));
        assertEquals(1, goals((AbstractUnit) guard, "BanditPatrolGoal"));
        // The homed patrol guard is not an idle returner, while a fresh usunit with no home is.
        assertFalse(LivingWorldBridge.idleReturner(guard));
        assertTrue(LivingWorldBridge.idleReturner(unit("usunit")));
        Entity raider = LivingWorldBridge.zombie(level, "simpleenemymod:usunit", 108, 64, 100);
        assertTrue(ScriptBridge.tags(raider).m_128471_("aflw_world_raid") && level.allEntities().contains(raider));
        assertNull(LivingWorldBridge.zombie(level, "simpleenemymod:usunit", 5000, 64, 5000));
    }

    @Test
    void scoutsLootNearbyContainersAndCarryTheLootHomeToTheDepot() {
        chunk(10, 10, "", false);
        // 168 is 10 * 16 + 8, the centre of chunk 10,10; the depot barrel goes 3 blocks west and
        // the stash barrel 6 blocks east.
        BlockPos home = new BlockPos(168, 64, 168);
        level.m_7731_(home.m_7918_(-3, 0, 0), ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:barrel")).m_49966_(), 3);
        BlockPos stash = home.m_7918_(6, 0, 0);
        level.m_7731_(stash, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:barrel")).m_49966_(), 3);
        var loot = (RandomizableContainerBlockEntity) level.m_7702_(stash);
        loot.m_6836_(4, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:bread")), 5));
        AbstractUnit scout = unit("usunit");
        LivingWorldBridge.home(scout, "camp_2", home.m_123341_(), 64, home.m_123343_(), true);
        // The first goal is taken as the patrol goal that home gave the scout.
        BanditPatrolGoal goal = (BanditPatrolGoal) scout.afterfall$getGoals().m_148105_().iterator().next().m_26015_();
        // The scout stands in the centre of the cell just east of the stash barrel.
        scout.m_6034_(stash.m_123341_() + 1.5, 64, stash.m_123343_() + .5);
        assertTrue(goal.m_8036_());
        goal.m_8041_();
        // Two of the 5 bread are taken, leaving 3, and the scout carries one entry.
        assertEquals(3, loot.m_8020_(4).m_41613_());
        assertEquals(1, ScriptBridge.tags(scout).m_128437_("aflw_carried", 10).size());
        // 200 ticks pass before the scout is moved home and the goal runs again there.
        level.setGameTime(level.m_46467_() + 200);
        scout.m_6034_(home.m_123341_() + .5, 64, home.m_123343_() + .5);
        assertTrue(goal.m_8036_());
        goal.m_8041_();
        var depot = (RandomizableContainerBlockEntity) level.m_7702_(home.m_7918_(-3, 0, 0));
        // The 2 carried bread land in the depot's first slot and the carried list empties.
        assertEquals(2, depot.m_8020_(0).m_41613_());
        assertTrue(ScriptBridge.tags(scout).m_128437_("aflw_carried", 10).isEmpty());
    }
}
