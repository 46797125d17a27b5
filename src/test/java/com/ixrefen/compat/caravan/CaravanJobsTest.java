/*
 * Integration tests that boot a Host once per class, with a player, a stone street and a Lost
 * Cities hook that makes every chunk a city street. They then drive caravan features through typed
 * commands, server ticks and Forge events. All tests share that host, the level, the captured
 * output and the CaravanData kept for the level. So spawnCommand and clear remove earlier caravans
 * first, and tests put back the player position and permission level they change. Several steps
 * set the game time just short of a 20- or 200-tick boundary and tick once to land on a scheduled
 * pass.
 */
package com.ixrefen.compat.caravan;

import static org.junit.jupiter.api.Assertions.*;

import example.Host;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import mcjty.lostcities.LostCities;
import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCityInformation;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity;
import com.neoalive.tacz_sewv.util.UnitCorpseLoot;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import top.theillusivec4.curios.api.CuriosCapability;
import top.theillusivec4.curios.common.capability.CurioInventory;
import top.theillusivec4.curios.common.inventory.CurioStacksHandler;

/** Each job of the trade caravans, started the way the game joins it. */
class CaravanJobsTest {
    @TempDir static Path game;
    static Host host;
    static ServerLevel level;
    /**
     * Receives everything the host prints. Tests reset it before a command and search it for chat
     * lines, and spawnCommand shows it when its assertion fails.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeAll
    static void boot() throws Exception {
        // Autoflush is on, so printed output reaches out immediately.
        host = Host.boot(game, new PrintStream(out, true, StandardCharsets.UTF_8));
        // Steve becomes host.player, the player used by commands and trading below.
        host.login("Steve");
        level = host.server.m_129783_();
        // Minecraft registers its stone; the world is a stone street at y 63 around the player.
        BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft:stone"), Blocks.f_50069_);
        // x and z run from -96 to 111, which is 208 blocks or chunks -6 through 6. This gives a 13
        // by 13 chunk street, wide enough for spawns at least 3 chunks from the origin.
        for (int x = -96; x < 112; x++) for (int z = -96; z < 112; z++) level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
        // Stands on top of the y 63 layer, inside chunk 0,0.
        host.player.m_6034_(0.5, 64, 0.5);
        // Past the early bandit grace (two days), which refuses fresh units of any kind.
        level.setDayTime(48000);
        // Lost Cities marks every chunk as a city street.
        LostCities.lostCitiesImp.register(level, new ILostCityInformation() {
            // Any chunk gets a BuildingInfo with isCity set, so every spawn candidate counts as a
            // city chunk.
            public ILostChunkInfo getChunkInfo(int x, int z) { BuildingInfo info = new BuildingInfo(new ChunkCoord(Level.f_46428_, x, z), null); info.isCity = true; return info; }
            // Every floor reports height 64, just above the stone layer.
            public int getRealHeight(int floor) { return 64; }
        });
    }

    /** Clears the caravans so far, then spawns one with the typed command. */
    static List<PmcUnitEntity> spawnCommand(String line) {
        // Clearing first leaves the new caravan as the only group, so index 0 below is the one
        // just spawned.
        clear();
        host.type(line);
        List<CaravanData.Group> groups = CaravanData.get(level).groups();
        // Exactly one group must exist; on failure the captured output becomes the message.
        assertEquals(1, groups.size(), out.toString(StandardCharsets.UTF_8));
        // Members keep their group order, so element 0 is the leader, as the status test checks.
        return groups.get(0).members().stream().map(id -> (PmcUnitEntity) level.m_8791_(id)).toList();
    }

    static void clear() {
        // For each group, members still found by UUID get m_146870_, and then the group record is
        // removed from CaravanData.
        for (CaravanData.Group group : CaravanData.get(level).groups()) {
            for (UUID id : group.members()) if (level.m_8791_(id) != null) level.m_8791_(id).m_146870_();
            CaravanData.get(level).remove(group.id());
        }
    }

    static CaravanGoal move(PmcUnitEntity unit) {
        // Of the caravan goals added on join, the wrapper whose m_26012_ is 6 holds the move goal;
        // orElseThrow fails the test when none is registered.
        return (CaravanGoal) unit.afterfall$getGoals().m_148105_().stream().filter(w -> w.m_26012_() == 6).findFirst().orElseThrow().m_26015_();
    }

    static DamageSource hit(net.minecraft.world.entity.Entity attacker) {
        // Uses a fresh DamageType named mob, with the attacker as both entities of the source.
        return new DamageSource(Holder.direct(new DamageType("mob")), attacker, attacker);
    }

    @Test
    void commandsSpawnAGroupAndReportStatus() {
        out.reset();
        List<PmcUnitEntity> units = spawnCommand("/afterfall_caravan spawn arms");
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[chat] afterfall.locale149.d02ef559136009"));
        // An arms caravan has four units: three arms and one medical, with the trader flag on the
        // first and the last.
        assertEquals(4, units.size());
        assertEquals(units.get(0).m_20148_(), CaravanData.get(level).groups().get(0).leader());
        assertEquals(List.of("arms", "arms", "arms", "medical"), units.stream().map(u -> CaravanTags.data(u).m_128461_(CaravanTags.PROFILE)).toList());
        assertEquals(List.of(true, false, false, true), units.stream().map(u -> CaravanTags.data(u).m_128471_(CaravanTags.TRADER)).toList());
        // Joining the level gave each unit the hold and move goals.
        assertEquals(2, units.get(1).afterfall$getGoals().m_148105_().stream().filter(w -> w.m_26015_() instanceof CaravanGoal).count());
        // A command spawn also pushes the next scheduled attempt more than 11,000 ticks past the
        // current game time.
        assertTrue(CaravanData.get(level).nextAttempt() > level.m_46467_() + 11000);
        // A bare spawn is medical; status answers with the group count.
        List<PmcUnitEntity> medical = spawnCommand("/afterfall_caravan spawn");
        assertEquals("medical", CaravanTags.data(medical.get(0)).m_128461_(CaravanTags.PROFILE));
        out.reset();
        // performCommand returns 1 when the command runs; the host ticks once before the output is
        // read.
        assertEquals(1, host.server.performCommand(host.player, "afterfall_caravan status"));
        host.tick(1);
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[chat] afterfall.locale149.d854a882394a1d"));
        // Level 2 is needed.
        host.server.m_6846_().setPermissionLevel(host.player.m_20148_(), 0);
        // With permission level 0 the command returns 0. Level 4 is restored afterwards so later
        // tests can still run commands.
        assertEquals(0, host.server.performCommand(host.player, "afterfall_caravan status"));
        host.server.m_6846_().setPermissionLevel(host.player.m_20148_(), 4);
    }

    @Test
    void serverTicksSpawnHealUpgradeAndDepart() {
        // A scheduled attempt (35% each) spawns on a street chunk at least 3 chunks from a random player:
        // every player (Alex joins for trading) stands in chunk 0,0.
        clear();
        host.server.m_6846_().m_11314_().forEach(p -> p.m_6034_(0.5, 64, 0.5));
        // Allows at most 60 scheduled attempts. At 35% each, the chance that all 60 fail is
        // 0.65^60, about 6 in a trillion.
        for (int attempt = 0; attempt < 60 && CaravanData.get(level).groups().isEmpty(); attempt++) {
            // Rounds the scheduled attempt up to a multiple of 20 and steps one tick back, so the
            // next tick falls on that boundary. An attempt at 12345 sets 12359, and an attempt at
            // 12360 also sets 12359.
            level.setGameTime((CaravanData.get(level).nextAttempt() + 19) / 20 * 20 - 1);
            host.tick(1);
        }
        List<CaravanData.Group> groups = CaravanData.get(level).groups();
        assertEquals(1, groups.size());
        PmcUnitEntity leader = (PmcUnitEntity) level.m_8791_(groups.get(0).leader());
        // Shifting by 4 gives chunk coordinates and rounds down for negatives too: x = -17 is
        // chunk -2.
        int cx = leader.m_20183_().m_123341_() >> 4, cz = leader.m_20183_().m_123343_() >> 4;
        // The squared chunk distance from 0,0 must be at least 9: chunk 3,0 passes, while 2,2
        // gives 8 and fails.
        assertTrue(cx * cx + cz * cz >= 9, cx + "," + cz);
        // The medic heals the weakest ally by 4 on the next 20-tick pass.
        List<PmcUnitEntity> units = groups.get(0).members().stream().map(id -> (PmcUnitEntity) level.m_8791_(id)).toList();
        // Starting at 10, the heal of 4 gives the 14 checked after 20 ticks.
        leader.m_21153_(10F);
        host.tick(20);
        assertEquals(14F, leader.m_21223_());
        // A three-member group gets a medic at the next 200-tick mark.
        units.get(3).m_146870_();
        CaravanData.Group group = groups.get(0);
        // The discarded unit is still listed in the record. So the record is rewritten with the
        // first three members and the same id, dimension, leader and expiry, and the group counts
        // three.
        CaravanData.get(level).replace(new CaravanData.Group(group.id(), group.dimension(), group.leader(), group.members().subList(0, 3), group.expires()));
        // Sets the time one tick before the next multiple of 200: 12381 becomes 12399, so the
        // single tick reaches 12400.
        level.setGameTime(level.m_46467_() / 200 * 200 + 199);
        host.tick(1);
        CaravanData.Group upgraded = CaravanData.get(level).groups().get(0);
        assertEquals(4, upgraded.members().size());
        // The fourth member is the added unit and carries the MEDIC flag.
        assertTrue(CaravanTags.data(level.m_8791_(upgraded.members().get(3))).m_128471_(CaravanTags.MEDIC));
        // Past expiry with nobody within 64, the groups leave.
        host.server.m_6846_().m_11314_().forEach(p -> p.m_6034_(5000, 64, 5000));
        // Same rounding as above, aimed at the group's expiry, while every player stands 5000
        // blocks away.
        level.setGameTime((group.expires() + 19) / 20 * 20 - 1);
        host.tick(1);
        assertTrue(CaravanData.get(level).groups().isEmpty());
        assertFalse(leader.m_6084_());
        // Moves the player back to the origin, because later tests share it.
        host.player.m_6034_(0.5, 64, 0.5);
    }

    @Test
    void reloadedUnitsAreRestoredOrDiscardedOnJoin() {
        // Neither unit is in the level. The stale one expires now and the kept one 1000 ticks
        // later.
        PmcUnitEntity stale = unit(level.m_46467_()), kept = unit(level.m_46467_() + 1000);
        EntityJoinLevelEvent join = new EntityJoinLevelEvent(stale, level, true);
        MinecraftForge.EVENT_BUS.post(join);
        // An expired marked unit has its join cancelled, and m_213877_ then reports true.
        assertTrue(join.isCanceled());
        assertTrue(stale.m_213877_());
        // HOLD is set before the join to show that joining clears it.
        CaravanTags.data(kept).m_128379_(CaravanRouteState.HOLD, true);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(kept, level, true));
        // Joining twice must not double the goals: the list stays exactly the goals at 0 and 6.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(kept, level, true));
        assertFalse(CaravanTags.data(kept).m_128471_(CaravanRouteState.HOLD));
        assertEquals(List.of(0, 6), kept.afterfall$getGoals().m_148105_().stream().filter(w -> w.m_26015_() instanceof CaravanGoal).map(w -> w.m_26012_()).toList());
    }

    static PmcUnitEntity unit(long expires) {
        // Built with a null type and never added to the level; only the MARK and EXPIRES tags are
        // set.
        PmcUnitEntity unit = new PmcUnitEntity(null, level);
        CaravanTags.data(unit).m_128379_(CaravanTags.MARK, true);
        CaravanTags.data(unit).m_128356_(CaravanTags.EXPIRES, expires);
        return unit;
    }

    @Test
    void tradingOpensTheMerchantMenuWithTheRolledOffers() {
        List<PmcUnitEntity> units = spawnCommand("/afterfall_caravan spawn provisions");
        PmcUnitEntity leader = units.get(0), guard = units.get(1);
        // Two blocks from the leader, well inside the 64-block trade range.
        host.player.m_6034_(leader.m_20185_() + 2, leader.m_20186_(), leader.m_20189_());
        out.reset();
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(host.player, InteractionHand.MAIN_HAND, leader));
        assertInstanceOf(MerchantMenu.class, host.player.f_36096_);
        assertTrue(CaravanMerchant.trading(leader));
        // A provisions caravan sends one offer, which sells the nutrition manual item.
        assertEquals(1, host.player.sentOffers().size());
        assertSame(ForgeRegistries.ITEMS.getValue(new ResourceLocation("afterfall_compat:nutrition_manual")),
                ItemStack.m_41712_(host.player.sentOffers().get(0).m_45384_().m_128469_("sell")).m_41720_());
        // The offers are saved on the leader under OFFERS; 10 is the NBT compound tag type.
        assertTrue(CaravanTags.data(leader).m_128425_(CaravanTags.OFFERS, 10));
        // A second buyer is busy-refused; a guard is no trader.
        var other = host.join("Alex");
        other.m_6034_(leader.m_20185_() - 2, leader.m_20186_(), leader.m_20189_());
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(other, InteractionHand.MAIN_HAND, leader));
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(other, InteractionHand.MAIN_HAND, guard));
        // Alex gets two messages in this order: one for the busy leader, then one for the guard,
        // which is not a trader.
        assertEquals(List.of("afterfall.locale149.5e909d6650dcc3", "afterfall.locale149.359a9bc6f0c605"),
                other.messages().stream().map(m -> m.text().getString()).toList());
        // Walking beyond 64 ends the session at the next pass; the menu closes.
        host.player.m_6034_(leader.m_20185_() + 70, leader.m_20186_(), leader.m_20189_());
        host.tick(20);
        assertFalse(CaravanMerchant.trading(leader));
        // The open menu is again the player's f_36095_, so the merchant menu has closed.
        assertSame(host.player.f_36095_, host.player.f_36096_);
        // A unit in combat is refused; a trader without offers says so.
        host.player.m_6034_(leader.m_20185_() + 2, leader.m_20186_(), leader.m_20189_());
        // Set only for this one interaction and reset to 0 right after, so later steps are
        // unaffected.
        leader.f_20916_ = 5;
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(host.player, InteractionHand.MAIN_HAND, leader));
        leader.f_20916_ = 0;
        CaravanTags.data(guard).m_128379_(CaravanTags.TRADER, true);
        // Profile none gives the guard no offers.
        CaravanTags.data(guard).m_128359_(CaravanTags.PROFILE, "none");
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(host.player, InteractionHand.MAIN_HAND, guard));
        List<String> said = host.player.messages().stream().map(m -> m.text().getString()).toList();
        // Only Steve's last two messages are checked: the combat refusal, then the no-offers
        // reply.
        assertEquals(List.of("afterfall.locale149.82151cd85929df", "afterfall.locale149.e7cc6d3cdaaaf7"), said.subList(said.size() - 2, said.size()));
    }

    @Test
    void defenceMedicRouteAndDamageDeathDrops() {
        List<PmcUnitEntity> units = spawnCommand("/afterfall_caravan spawn mechanic");
        PmcUnitEntity leader = units.get(0), guard = units.get(1);
        // Placed 3 blocks from the guard, inside the 4-block search, and then added to the level.
        Zombie zombie = new Zombie(null, level);
        zombie.m_6034_(guard.m_20185_() + 3, guard.m_20186_(), guard.m_20189_());
        level.m_7967_(zombie);
        // Damage remembers the attacker; the 20-tick search then picks the zombie within 4 blocks.
        MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(guard, hit(zombie), 2F));
        // The attacker's UUID is kept in the unit's tag under af_caravan_attacker.
        assertEquals(zombie.m_20148_(), CaravanTags.data(guard).m_128342_("af_caravan_attacker"));
        // Targeting the player first shows that the 20-tick search replaces the target with the
        // remembered zombie.
        guard.m_6710_(host.player);
        host.tick(20);
        assertSame(zombie, guard.m_5448_());
        zombie.m_146870_();
        // Ten ticks after the zombie is removed, the guard holds no target.
        host.tick(10);
        assertNull(guard.m_5448_());
        // The leader routes to a street stop 8 to 20 blocks away once its dwell is over.
        host.tick(20 - (int) (level.m_46467_() % 20));
        CaravanGoal move = move(leader);
        assertTrue(move.m_8036_());
        // Zeroing DWELL and NEXT makes the leader due for a new stop right away.
        CaravanTags.data(leader).m_128356_(CaravanRouteState.DWELL, 0);
        CaravanTags.data(leader).m_128356_(CaravanRouteState.NEXT, 0);
        // The goal is stepped directly rather than through the goal selector, so its result can be
        // read at once.
        move.m_8037_();
        assertTrue(CaravanTags.data(leader).m_128471_(CaravanRouteState.MOVING));
        assertNotNull(leader.m_21573_().m_26570_());
        // A follower 30 blocks off steps 14 blocks toward its leader.
        PmcUnitEntity follower = units.get(2);
        follower.m_6034_(leader.m_20185_() + 30, leader.m_20186_(), leader.m_20189_());
        move(follower).m_8037_();
        // 30 blocks off minus a 14-block step leaves 16, so the path ends near the leader's x plus
        // 16, within one block.
        assertEquals(Math.floor(leader.m_20185_() + 16), follower.m_21573_().m_26570_().m_77406_().m_123341_(), 1);
        // An idle marked mob is what the navigation mixin keeps from recomputing.
        assertTrue(CaravanTags.marked(leader) && leader.m_5448_() == null);
        assertFalse(CaravanTags.marked(zombie));
        // Hurt closes the trade; death empties curios, the snapshot and the corpse handler; drops are cleared.
        host.player.m_6034_(leader.m_20185_() + 2, leader.m_20186_(), leader.m_20189_());
        // Opened directly, without the interact event.
        CaravanMerchant.open(leader, host.player);
        assertTrue(CaravanMerchant.trading(leader));
        // The hurt event ends the session just opened.
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(leader, hit(zombie), 1F));
        assertFalse(CaravanMerchant.trading(leader));
        // One ring slot with both its normal and cosmetic stack filled, attached as the leader's
        // Curios inventory.
        CurioInventory curios = new CurioInventory();
        CurioStacksHandler ring = new CurioStacksHandler(1);
        ring.getStacks().setStackInSlot(0, new ItemStack(units.get(0).m_21205_().m_41720_()));
        ring.getCosmeticStacks().setStackInSlot(0, new ItemStack(units.get(0).m_21205_().m_41720_()));
        curios.addSlotType("ring", ring);
        leader.attachCapability(CuriosCapability.INVENTORY, curios);
        // Fills slot 0 of the corpse loot handler so the death handler has something to empty.
        UnitCorpseLoot.pmcHandler(leader, 1)[0] = new ItemStack(units.get(0).m_21205_().m_41720_());
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(leader, hit(zombie)));
        assertTrue(ring.getStacks().getStackInSlot(0).m_41619_() && ring.getCosmeticStacks().getStackInSlot(0).m_41619_());
        assertTrue(CaravanTags.data(leader).m_128437_("afterfall_accessory_snapshot", 10).isEmpty());
        assertTrue(UnitCorpseLoot.pmcHandler(leader, 1)[0].m_41619_());
        // A mutable list, because the drops handler removes entries and a bare List.of would throw
        // on removal.
        List<ItemEntity> drops = new java.util.ArrayList<>(List.of(new ItemEntity(EntityType.f_20461_, level)));
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(leader, drops));
        assertTrue(drops.isEmpty());
    }

    @Test
    void caravanSoundsAreKeptFromTheZombies() {
        // An expiry of Long.MAX_VALUE keeps this marked unit from ever counting as expired.
        PmcUnitEntity marked = unit(Long.MAX_VALUE);
        // Read before, inside and after a nested emit for an unmarked zombie.
        boolean[] heard = new boolean[3];
        CaravanAcoustics.emit(marked, () -> {
            heard[0] = CaravanAcoustics.quiet();
            CaravanAcoustics.emit(new Zombie(null, level), () -> heard[1] = CaravanAcoustics.quiet());
            heard[2] = CaravanAcoustics.quiet();
        });
        // Quiet holds for the marked unit's callback, is off inside the zombie's nested emit, and
        // is back on after that emit returns.
        assertArrayEquals(new boolean[] {true, false, true}, heard);
        // Outside any emit, quiet is false.
        assertFalse(CaravanAcoustics.quiet());
        // A unit without the MARK tag is not marked.
        assertFalse(CaravanTags.marked(new PmcUnitEntity(null, level)));
    }
}
