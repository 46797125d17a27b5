package com.ixrefen.compat;

import static org.junit.jupiter.api.Assertions.*;

import example.Host;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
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

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(game, new PrintStream(PrintStream.nullOutputStream()));
        host.login("Steve");
        level = HouseJobsTest.city(host, city);
        new RegisterEvent(ForgeRegistries.Keys.ITEMS).register(ForgeRegistries.Keys.ITEMS, new ResourceLocation("minecraft:bread"), () -> new Item(new Item.Properties()));
    }

    static void street(int chunkX, int chunkZ, String building) {
        HouseJobsTest.chunk(level, city, chunkX, chunkZ, building, false);
    }

    static AbstractUnit unit(String type) {
        return (AbstractUnit) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("simpleenemymod", type)).m_20615_(level);
    }

    static long patrols(AbstractUnit unit) {
        return unit.afterfall$getGoals().m_148105_().stream().filter(g -> g.m_26015_() instanceof BanditPatrolGoal && g.m_26012_() == 5).count();
    }

    @Test
    void bunkerResidentsAreHomedOnceWhereTheyFirstJoin() {
        AbstractUnit unit = unit("ruunit");
        unit.m_6034_(10, 64, 20);
        ScriptBridge.tags(unit).m_128379_("aflw_bunker_resident", true);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(unit, level, false));
        long home = new BlockPos(10, 64, 20).m_121878_();
        CompoundTag tags = ScriptBridge.tags(unit);
        assertEquals(home, tags.m_128454_("aflw_home"));
        assertEquals("bunker_" + home, tags.m_128461_("aflw_base"));
        assertTrue(tags.m_128441_("aflw_scout") && !tags.m_128471_("aflw_scout") && unit.m_21532_());
        unit.m_6034_(40, 64, 20);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(unit, level, true));
        assertEquals(home, ScriptBridge.tags(unit).m_128454_("aflw_home"));
        assertEquals(1, patrols(unit));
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
        street(6, 6, "");
        street(7, 6, "building1");
        assertEquals("", LivingWorldBridge.building(level, 104, 104));
        assertEquals("building1", LivingWorldBridge.building(level, 120, 104));
        assertEquals(Integer.MIN_VALUE, LivingWorldBridge.site(level, 120, 104));
        int y = LivingWorldBridge.site(level, 104, 104);
        assertEquals(64, y);
        assertFalse(LivingWorldBridge.build(level, 104, 70, 104));
        assertTrue(LivingWorldBridge.build(level, 104, y, 104));
        var depot = (RandomizableContainerBlockEntity) level.m_7702_(new BlockPos(101, 64, 104));
        assertEquals(new ResourceLocation("afterfall", "chests/bandit_depot"), depot.lootTable());
        assertEquals(Integer.MIN_VALUE, LivingWorldBridge.site(level, 104, 104));
        Entity guard = LivingWorldBridge.guard(level, "ru", "camp_1", 104, y, 104, false);
        assertEquals("ru", LivingWorldBridge.faction(guard));
        assertEquals("camp_1", ScriptBridge.tags(guard).m_128461_("aflw_base"));
        assertEquals(1, patrols((AbstractUnit) guard));
        assertFalse(LivingWorldBridge.idleReturner(guard));
        assertTrue(LivingWorldBridge.idleReturner(unit("usunit")));
        Entity raider = LivingWorldBridge.zombie(level, "simpleenemymod:usunit", 108, 64, 100);
        assertTrue(ScriptBridge.tags(raider).m_128471_("aflw_world_raid") && level.allEntities().contains(raider));
        assertNull(LivingWorldBridge.zombie(level, "simpleenemymod:usunit", 5000, 64, 5000));
    }

    @Test
    void scoutsLootNearbyContainersAndCarryTheLootHomeToTheDepot() {
        street(10, 10, "");
        BlockPos home = new BlockPos(168, 64, 168);
        level.m_7731_(home.m_7918_(-3, 0, 0), ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:barrel")).m_49966_(), 3);
        BlockPos stash = home.m_7918_(6, 0, 0);
        level.m_7731_(stash, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft:barrel")).m_49966_(), 3);
        var loot = (RandomizableContainerBlockEntity) level.m_7702_(stash);
        loot.m_6836_(4, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:bread")), 5));
        AbstractUnit scout = unit("usunit");
        LivingWorldBridge.home(scout, "camp_2", home.m_123341_(), 64, home.m_123343_(), true);
        BanditPatrolGoal goal = (BanditPatrolGoal) scout.afterfall$getGoals().m_148105_().iterator().next().m_26015_();
        scout.m_6034_(stash.m_123341_() + 1.5, 64, stash.m_123343_() + .5);
        assertTrue(goal.m_8036_());
        goal.m_8041_();
        assertEquals(3, loot.m_8020_(4).m_41613_());
        assertEquals(1, ScriptBridge.tags(scout).m_128437_("aflw_carried", 10).size());
        level.setGameTime(level.m_46467_() + 200);
        scout.m_6034_(home.m_123341_() + .5, 64, home.m_123343_() + .5);
        assertTrue(goal.m_8036_());
        goal.m_8041_();
        var depot = (RandomizableContainerBlockEntity) level.m_7702_(home.m_7918_(-3, 0, 0));
        assertEquals(2, depot.m_8020_(0).m_41613_());
        assertTrue(ScriptBridge.tags(scout).m_128437_("aflw_carried", 10).isEmpty());
    }
}
