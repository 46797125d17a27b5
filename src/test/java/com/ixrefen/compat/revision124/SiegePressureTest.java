/*
 * Runs a siege host with Lost Cities replaced by a fake in which every chunk is a one-floor city
 * house. It then checks four things: the spawn check that denies natural zombies in cities, the
 * drop filter that strips junk from zombie drops, the random keeping of infectious death drops,
 * and how BuildingPressure and RoomFinder pick indoor spawn spots. The tests share the level, the
 * host and the captured command output. Rotten flesh and bread are registered in boot so that the
 * drop helpers can build stacks of them.
 */
package com.ixrefen.compat.revision124;

import com.ixrefen.compat.revision131.RoomFinder;
import com.ixrefen.compat.siege.SiegeHost;
import example.Host;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import mcjty.lostcities.LostCities;
import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCityInformation;
import mcjty.lostcities.api.RailChunkType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** No natural zombies in cities, the zombie drop filter, and building pressure's indoor spots. */
class SiegePressureTest {
    @TempDir static Path game;
    static Host host;
    static ServerLevel level;
    /**
     * Captures the host's printed output; it is reset before the pressure command so the search
     * sees only that command's reply.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Every chunk is a one-floor city house whose floor stands at y 64. */
    record House() implements ILostChunkInfo {
        /**
         * isCity returns true for every chunk, so every test position counts as inside a city.
         */
        public boolean isCity() { return true; }
        public String getBuildingType() { return "house"; }
        public MultiBuildingInfo getMultiBuildingInfo() { return null; }
        public int getCityLevel() { return 0; }
        /**
         * With city level 0 and no extra floors, each house is a single floor.
         */
        public int getNumFloors() { return 0; }
        public RailChunkType getRailType() { return null; }
        public int getRailLevel() { return 0; }
    }

    @BeforeAll
    static void boot() throws Exception {
        host = SiegeHost.boot(game, new PrintStream(out, true, StandardCharsets.UTF_8));
        level = host.server.m_129783_();
        LostCities.lostCitiesImp = new LostCities.Imp();
        LostCities.lostCitiesImp.register(level, new ILostCityInformation() {
            public ILostChunkInfo getChunkInfo(int x, int z) { return new House(); }
            // Real height is 64 plus 6 per city level, so level 0 gives the floor at y 64.
            public int getRealHeight(int cityLevel) { return 64 + cityLevel * 6; }
        });
        for (String id : List.of("minecraft:rotten_flesh", "minecraft:bread")) {
            // Rotten flesh and bread are registered here so that drop can look them up by id.
            new RegisterEvent(ForgeRegistries.Keys.ITEMS).register(ForgeRegistries.Keys.ITEMS, new ResourceLocation(id), () -> new Item(new Item.Properties()));
        }
    }

    static Mob zombie(double x, double z) {
        // The zombie is created in the level at y 64, on the house floor.
        Mob zombie = (Mob) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft:zombie")).m_20615_(level);
        zombie.m_6034_(x, 64, z);
        return zombie;
    }

    static ItemEntity drop(String id, double x) {
        ItemEntity item = EntityType.f_20461_.m_20615_(level);
        // Stacks start at 3 so the test can see the infectious drop path trim a kept stack to 1.
        item.m_32045_(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)), 3));
        item.m_6034_(x, 64, 0);
        return item;
    }

    @Test
    void naturalZombiesAreDeniedInCitiesAndJunkDropsRemoved() {
        // Block 328 = 20 × 16 + 8, so the zombie stands at the middle of the loaded chunk (20,
        // 20).
        level.loadChunk(20, 20);
        Mob zombie = zombie(328, 328);
        MobSpawnEvent.PositionCheck natural = new MobSpawnEvent.PositionCheck(zombie, level, 328, 64, 328, MobSpawnType.NATURAL);
        MinecraftForge.EVENT_BUS.post(natural);
        assertEquals(Event.Result.DENY, natural.getResult());
        MobSpawnEvent.PositionCheck event = new MobSpawnEvent.PositionCheck(zombie, level, 328, 64, 328, MobSpawnType.EVENT);
        MinecraftForge.EVENT_BUS.post(event);
        // Only the NATURAL spawn type is denied; the EVENT type passes.
        assertNotEquals(Event.Result.DENY, event.getResult(), "event spawns are left alone");
        List<ItemEntity> drops = new ArrayList<>(List.of(drop("minecraft:rotten_flesh", 0), drop("minecraft:bread", 0)));
        // The filter edits the list in place: rotten flesh is removed and bread stays.
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(zombie, drops));
        assertEquals(1, drops.size());
        assertEquals("minecraft:bread", ForgeRegistries.ITEMS.getKey(drops.get(0).m_32055_().m_41720_()).toString());
    }

    @Test
    void infectiousDeathDropsKeepOnlyAFewUsefulItems() {
        // Rotten flesh as "food" and bread as "ordinary" are both refused before any roll happens.
        assertFalse(NativeZombieDrops.add(level, drop("minecraft:rotten_flesh", 0), "food"));
        assertFalse(NativeZombieDrops.add(level, drop("minecraft:bread", 0), "ordinary"));
        int kept = 0;
        for (int i = 0; i < 80; i++) {
            ItemEntity bread = drop("minecraft:bread", 100 + i);
            // Each kept drop is cut to one item and added to the level.
            if (NativeZombieDrops.add(level, bread, "food")) {
                kept++;
                assertEquals(1, bread.m_32055_().m_41613_());
                assertTrue(level.allEntities().contains(bread));
            }
        }
        // Across 80 rolls, a result of none kept or all kept fails the test.
        assertTrue(kept > 0 && kept < 80, "one roll in five keeps its drop: " + kept);
        // The blocked count is 82 − kept: the 2 refusals above plus the 80 − kept failed rolls.
        assertTrue(NativeZombieDrops.status().startsWith("native-infectious junk blocked=" + (82 - kept) + " useful=" + kept));
    }

    @Test
    void buildingPressureFindsIndoorSpotsAwayFromThePlayer() {
        // a house in chunk (3, 0): stone floor at y 63 and roof at y 67
        for (int x = 48; x < 64; x++) for (int z = 0; z < 16; z++) {
            level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
            level.m_7731_(new BlockPos(x, 67, z), Blocks.f_50069_.m_49966_(), 3);
        }
        // The player stands in chunk (0, 0), away from the house.
        host.player.m_6034_(8, 64, 8);
        double[] spot = null;
        // find may return null, so it is retried up to 40 times until a spot turns up.
        for (int call = 0; call < 40 && spot == null; call++) spot = BuildingPressure.find(level, host.player, 0, 16, 64);
        assertNotNull(spot);
        assertEquals(3, (int) Math.floor(spot[0]) >> 4);
        // The spot's y is 64, the first air block above the stone floor.
        assertEquals(64, spot[1]);
        BlockPos pos = BlockPos.m_274561_(spot[0], spot[1], spot[2]);
        assertTrue(BuildingPressure.indoors(level, pos.m_123341_(), 64, pos.m_123343_()));
        assertTrue(BuildingPressure.allowed(level, pos));
        // Recording the spawn is what makes the command report one actual birth.
        BuildingPressure.spawned(level, spot[0], spot[1], spot[2]);
        assertEquals("", BuildingPressure.towerKey(level, host.player), "one floor is no tower");
        out.reset();
        // The command prints the pressure counters to out.
        host.type("/afterfall_pressure");
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("indoor candidates=1 actual births=1"), out.toString(StandardCharsets.UTF_8));
        // RoomFinder: tower floors nearest first, slots row-major floor by floor
        assertArrayEquals(new int[]{2, 3, 1, 4, 0}, RoomFinder.towerFloors(2, 5));
        // With 2 rows of 3 columns, index 5 gives row 5 / 3 = 1 and column 5 % 3 = 2; index 6
        // starts the next floor at (0, 0).
        assertArrayEquals(new int[]{1, 2}, RoomFinder.towerSlot(5, 2, 3));
        assertArrayEquals(new int[]{0, 0}, RoomFinder.towerSlot(6, 2, 3));
        // Block (8, 8) is in chunk (0, 0), and that chunk is left out of the list.
        assertTrue(RoomFinder.chunks(8, 8, 0, 16, 64).stream().noneMatch(c -> c.x() == 0 && c.z() == 0), "not the player's own chunk");
    }
}
