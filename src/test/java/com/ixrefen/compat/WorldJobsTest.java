/*
 * Boots one host with a player and checks the world-wide jobs that are active from the start.
 * These cover weapon and pack item policies, refusing other dimensions and respawning in this
 * level, sweeping guide books at and after login, and limiting natural zombie and bandit spawns to
 * cities and early days. They also cover repairing collapsed city street floors, powering metro
 * rails and spawning tunnel zombies, farmer crop clearing, temperature bounds, and logging a
 * stalled tick. Before boot, a low-priority RegisterEvent listener adds the rails, stone, books
 * and zombie types the jobs look up, skipping any id already present. After boot, a lostcities
 * dimension info over a fixed profile is registered for the level, so chunk() returns BuildingInfo
 * records that the tests mark as city, building or rail chunks. All host output is captured in
 * out, which later tests search for chat lines.
 */
package com.ixrefen.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import example.Host;
import java.io.*;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Supplier;
import mcinterface1201.BuilderItem;
import mcjty.lostcities.LostCities;
import mcjty.lostcities.api.RailChunkType;
import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.lost.*;
import mcjty.lostcities.worldgen.lost.cityassets.WorldStyle;
import minecrafttransportsimulator.items.instances.ItemItem;
import minecrafttransportsimulator.jsondefs.*;
import minecrafttransportsimulator.systems.ConfigSystem;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.*;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.*;
import net.minecraftforge.event.level.*;
import net.minecraftforge.eventbus.api.*;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The world rules of the overworld, the books, the city spawns, the terrain, the metro and the stall probe, from the start. */
class WorldJobsTest {
    /**
     * The rail registered for minecraft:rail returns this property from m_7978_, so every state of
     * that rail is built and read with SHAPE.
     */
    static final EnumProperty<RailShape> SHAPE = EnumProperty.m_61587_("shape", RailShape.class);
    @TempDir static Path dir;
    /**
     * Shared by the whole class, so output from earlier tests stays in it and later searches may
     * match those lines too.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    static Host host;
    static ServerLevel level;
    static IDimensionInfo lost;

    static <T> void add(RegisterEvent event, ResourceKey<? extends Registry<T>> key, String id, Supplier<T> value) {
        try {
            event.register(key, new ResourceLocation(id), value);
        } catch (IllegalStateException registeredByThePack) {
            // Another part of the start already holds this id.
        }
    }

    @BeforeAll
    static void boot() throws Exception {
        // The game and the pack's mods: vanilla rails and stone, books, and the infectious zombies.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(EventPriority.LOW, false, RegisterEvent.class, event -> {
            add(event, ForgeRegistries.Keys.BLOCKS, "minecraft:rail", () -> new BaseRailBlock(rl("minecraft:rail")) {
                @Override public Property<RailShape> m_7978_() { return SHAPE; }
            });
            add(event, ForgeRegistries.Keys.BLOCKS, "minecraft:powered_rail", () -> new PoweredRailBlock(rl("minecraft:powered_rail")));
            add(event, ForgeRegistries.Keys.BLOCKS, "minecraft:redstone_block", () -> new Block(rl("minecraft:redstone_block")));
            // Stone maps to the existing Blocks.f_50069_ instance, the same object the tests place
            // and compare with assertSame.
            add(event, ForgeRegistries.Keys.BLOCKS, "minecraft:stone", () -> Blocks.f_50069_);
            for (String id : List.of("superbwarfare:medical_kit", "wardrobe:backpack", "alexsmobs:animal_dictionary", "patchouli:guide_book", "parcool:parcool_guide"))
                add(event, ForgeRegistries.Keys.ITEMS, id, () -> new Item(new Item.Properties()));
            JSONItem booklet = new JSONItem();
            // The booklet is an mts BuilderItem whose JSON definition has type BOOKLET; the first
            // login sweep is expected to remove it.
            booklet.item.type = JSONItem.ItemComponentType.BOOKLET;
            add(event, ForgeRegistries.Keys.ITEMS, "mts:booklet", () -> new BuilderItem(new Item.Properties(), new ItemItem(booklet)));
            for (String id : List.of("minecraft:zombie", "infectious:zombie", "infectious:zombie_miner"))
                add(event, ForgeRegistries.Keys.ENTITY_TYPES, id, () -> new EntityType<>(Zombie::new));
        });
        // Booting after the listener is added means the registration run inside boot includes the
        // entries above.
        host = Host.boot(dir, new PrintStream(out, true));
        host.login("Steve");
        level = host.server.m_129783_();
        // The dimension info wraps this profile and returns seed 0, a null world style and a null
        // world.
        LostCityProfile profile = new LostCityProfile("example_afterfall_v4", false, false);
        lost = new IDimensionInfo() {
            public LostCityProfile getProfile() { return profile; }
            public long getSeed() { return 0; }
            public ResourceKey<Level> getType() { return Level.f_46428_; }
            public WorldStyle getWorldStyle() { return null; }
            public WorldGenLevel getWorld() { return null; }
        };
        // A new LostCities.Imp is installed and given a LostCityInformation for this level;
        // chunk() depends on that registration.
        LostCities.lostCitiesImp = new LostCities.Imp();
        LostCities.lostCitiesImp.register(level, new LostCityInformation(lost, 64));
    }

    static ResourceLocation rl(String id) { return new ResourceLocation(id); }

    static <E extends Event> E post(E event) {
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    static BuildingInfo chunk(int cx, int cz) {
        // The chunk is loaded first, so later block writes land in it; tests then change the
        // returned BuildingInfo to mark city, building or rail chunks.
        level.loadChunk(cx, cz);
        return BuildingInfo.getBuildingInfo(new ChunkCoord(Level.f_46428_, cx, cz), lost);
    }

    static Item item(String id) { return ForgeRegistries.ITEMS.getValue(rl(id)); }

    static ItemStack stack(String id, String key, String value) {
        ItemStack stack = new ItemStack(item(id));
        // Without a key the stack gets no tag at all; with one, a single string entry is written
        // into m_41784_().
        if (key != null) stack.m_41784_().m_128359_(key, value);
        return stack;
    }

    static Block block(BlockPos pos) { return level.m_8055_(pos).m_60734_(); }

    static Block block(String id) { return ForgeRegistries.BLOCKS.getValue(rl(id)); }

    @Test
    void butcheryRecipeTypesAndDisabledSuperbWeapons() {
        for (String id : List.of("butchery:taxidermy", "butchery:meatgrinderjei", "butchery:pestleandmortarrecipetype"))
            assertTrue(ForgeRegistries.RECIPE_TYPES.containsKey(rl(id)), id);
        // Listed weapons read as empty stacks; those and every other Superb Warfare item leave the creative tabs.
        assertTrue(SuperbWeaponPolicy.blocked(item("superbwarfare:ak_47")));
        // vehicle_gun and medical_kit are forbidden to players without being blocked, while
        // parcool_guide is neither forbidden nor hidden.
        assertTrue(SuperbWeaponPolicy.playerForbidden(item("superbwarfare:vehicle_gun")) && !SuperbWeaponPolicy.blocked(item("superbwarfare:vehicle_gun")));
        assertTrue(SuperbWeaponPolicy.playerForbidden(item("superbwarfare:medical_kit")) && !SuperbWeaponPolicy.blocked(item("superbwarfare:medical_kit")));
        assertTrue(RemovedPackItems.hidden(item("wardrobe:backpack")));
        assertFalse(SuperbWeaponPolicy.playerForbidden(item("parcool:parcool_guide")) || RemovedPackItems.hidden(item("parcool:parcool_guide")));
    }

    @Test
    void onlyTheOverworldIsReachable() {
        ResourceKey<Level> nether = ResourceKey.m_135785_(Registries.f_256858_, rl("the_nether"));
        ServerPlayer steve = host.player;
        // Travel to the nether key is cancelled but travel to Level.f_46428_ is not; any portal
        // spawn event is cancelled.
        assertTrue(post(new EntityTravelToDimensionEvent(steve, nether)).isCanceled());
        assertFalse(post(new EntityTravelToDimensionEvent(steve, Level.f_46428_)).isCanceled());
        assertTrue(post(new BlockEvent.PortalSpawnEvent(level, new BlockPos(0, 64, 0), Blocks.f_50016_.m_49966_())).isCanceled());

        BlockPos frame = new BlockPos(3, 70, 3);
        level.m_7731_(frame, new EndPortalFrameBlock(rl("minecraft:end_portal_frame")).m_49966_(), 2);
        steve.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(new EnderEyeItem(new Item.Properties())));
        // Right-clicking the frame while holding an EnderEyeItem is cancelled with FAIL, whereas
        // clicking frame.m_7494_(), which holds no frame, is not cancelled.
        PlayerInteractEvent.RightClickBlock click = post(new PlayerInteractEvent.RightClickBlock(steve, InteractionHand.MAIN_HAND, frame));
        assertTrue(click.isCanceled());
        assertEquals(InteractionResult.FAIL, click.getCancellationResult());
        assertFalse(post(new PlayerInteractEvent.RightClickBlock(steve, InteractionHand.MAIN_HAND, frame.m_7494_())).isCanceled());
        steve.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);

        // With the spawn at 40, 72, -9, a respawn from the other level moves Alex to this level at
        // the block centre, giving 40.5 and -8.5.
        level.setSpawn(new BlockPos(40, 72, -9), 90);
        // A second level under the nether key gives the respawn a different starting level.
        ServerLevel other = host.server.createLevel(nether);
        ServerPlayer alex = new ServerPlayer(host.server, other, new GameProfile(UUID.randomUUID(), "Alex"));
        other.m_7967_(alex);
        post(new PlayerEvent.PlayerRespawnEvent(alex));
        assertSame(level, alex.m_9236_());
        assertEquals(40.5, alex.m_20185_());
        assertEquals(-8.5, alex.m_20189_());
    }

    @Test
    void booksAreSweptAtLoginAndAfterIt() {
        ServerPlayer alex = new ServerPlayer(host.server, level, new GameProfile(UUID.randomUUID(), "Alex2"));
        // Added to the player list so server ticks reach this player; removed again at the end.
        host.server.m_6846_().addPlayer(alex);
        var inventory = alex.m_150109_();
        inventory.m_6836_(0, stack("alexsmobs:animal_dictionary", null, null));
        // The patchouli:book tag decides the outcome: butchery:butchers_guide goes at login, while
        // other:guide stays.
        inventory.m_6836_(1, stack("patchouli:guide_book", "patchouli:book", "butchery:butchers_guide"));
        inventory.m_6836_(2, stack("patchouli:guide_book", "patchouli:book", "other:guide"));
        // Fresh settings make the login handler's switch of giveManualsOnJoin to false observable.
        ConfigSystem.settings = new JSONConfigSettings();
        post(new PlayerEvent.PlayerLoggedInEvent(alex));
        assertFalse(ConfigSystem.settings.general.giveManualsOnJoin.value);
        assertTrue(inventory.m_8020_(0).m_41619_() && inventory.m_8020_(1).m_41619_());
        assertFalse(inventory.m_8020_(2).m_41619_());

        // The intro sweeps run 1, 40, 240 and 420 ticks after login; the Afterfall Guide stays.
        inventory.m_6836_(3, stack("parcool:parcool_guide", null, null));
        inventory.m_6836_(4, stack("parcool:parcool_guide", "title", "Afterfall Guide"));
        inventory.m_6836_(5, stack("mts:booklet", null, null));
        // The tick-1 sweep takes the untitled guide in slot 3 and the booklet in slot 5.
        host.tick(1);
        assertTrue(inventory.m_8020_(3).m_41619_() && inventory.m_8020_(5).m_41619_());
        assertFalse(inventory.m_8020_(4).m_41619_());
        inventory.m_6836_(3, stack("patchouli:guide_book", "patchouli:book", "superbwarfare:manual"));
        // A manual added after the first sweep survives through tick 39 and goes at tick 40, the
        // next sweep: 1 + 38 + 1.
        host.tick(38);
        assertFalse(inventory.m_8020_(3).m_41619_());
        host.tick(1);
        assertTrue(inventory.m_8020_(3).m_41619_());
        // 380 more ticks reach tick 420, the last sweep, which sets the done flag.
        host.tick(380);
        assertTrue(alex.getPersistentData().m_128471_("afterfall_intro_manuals_v31_done"));
        // Neither sweep runs for this player again.
        inventory.m_6836_(0, stack("alexsmobs:animal_dictionary", null, null));
        post(new PlayerEvent.PlayerLoggedInEvent(alex));
        host.tick(2);
        assertFalse(inventory.m_8020_(0).m_41619_());
        host.server.m_6846_().removePlayer(alex);
    }

    @Test
    void zombiesSpawnNaturallyOnlyInCitiesAndVanillaOnesTurnInfectious() {
        // Block -312 lies in chunk -20 and -472 in chunk -30 (-312 >> 4 = -20, -472 >> 4 = -30),
        // so city falls in the city chunk and wild in the plain one.
        chunk(-20, -20).isCity = true;
        chunk(-30, -30);
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(rl("minecraft:zombie"));
        EntityType<?> miner = ForgeRegistries.ENTITY_TYPES.getValue(rl("infectious:zombie_miner"));
        BlockPos city = new BlockPos(-312, 70, -312), wild = new BlockPos(-472, 70, -472), cave = wild.m_7918_(0, -50, 0);
        // A cave zombie may also spawn outside a city, under a stone ceiling.
        level.m_7731_(cave.m_6630_(16), Blocks.f_50069_.m_49966_(), 2);
        // The cave position is at y 20, so the stone sits at y 36 and y 40 above it.
        level.m_7731_(cave.m_6630_(20), Blocks.f_50069_.m_49966_(), 2);
        // Each row gives type, spawn reason, position and expected result. Natural vanilla zombies
        // are denied in the wild and left at DEFAULT in a city, and an EVENT spawn is untouched.
        // The miner is allowed under the stone ceiling but denied in the open.
        Object[][] cases = {{type, MobSpawnType.NATURAL, wild, Event.Result.DENY}, {type, MobSpawnType.NATURAL, city, Event.Result.DEFAULT},
                {type, MobSpawnType.EVENT, wild, Event.Result.DEFAULT}, {miner, MobSpawnType.NATURAL, cave, Event.Result.ALLOW},
                {miner, MobSpawnType.NATURAL, wild, Event.Result.DENY}};
        for (Object[] c : cases)
            assertEquals(c[3], post(new MobSpawnEvent.SpawnPlacementCheck((EntityType<?>) c[0], level, (MobSpawnType) c[1], (BlockPos) c[2], level.f_46441_)).getResult());

        // Fresh bandits are refused in the first two days, unless a house holds them.
        level.setDayTime(100);
        for (boolean house : new boolean[]{false, true}) {
            Entity bandit = ForgeRegistries.ENTITY_TYPES.getValue(rl("simpleenemymod:ruunit")).m_20615_(level);
            // The bandit's join is cancelled exactly when aflw_house is false in its persistent
            // data.
            bandit.getPersistentData().m_128379_("aflw_house", house);
            assertEquals(!house, post(new EntityJoinLevelEvent(bandit, level, false)).isCanceled());
        }

        // Early days cancel about 60% of natural city spawns; later none; outside a city all.
        Zombie zombie = (Zombie) type.m_20615_(level);
        int cancelled = 0;
        for (long day : new long[]{0, 48_000}) {
            level.setDayTime(day);
            for (int i = 0; i < 200; i++)
                if (post(new MobSpawnEvent.FinalizeSpawn(zombie, level, -312, 70, -312, MobSpawnType.NATURAL)).isSpawnCancelled()) cancelled += day == 0 ? 1 : 1000;
        }
        // Cancellations on day time 0 count 1 each and those at 48000 count 1000 each, so a single
        // late cancellation pushes the total past 160; 80 to 160 out of 200 brackets the expected
        // 120.
        assertTrue(cancelled > 80 && cancelled < 160, "cancelled " + cancelled);
        // Outside a city the spawn is cancelled even at day time 48000, the last time set above.
        assertTrue(post(new MobSpawnEvent.FinalizeSpawn(zombie, level, -472, 70, -472, MobSpawnType.NATURAL)).isSpawnCancelled());

        zombie.m_6034_(-312.5, 70, -312.5);
        // The replacement must keep the health ratio: its m_21223_ over m_21233_ is expected to be
        // 0.5.
        zombie.m_21153_(10);
        level.m_7967_(zombie);
        post(new EntityJoinLevelEvent(zombie, level, false));
        host.tick(1);
        // One tick after joining, the original reports m_213877_, and an infectious:zombie stands
        // at the same x.
        assertTrue(zombie.m_213877_());
        Zombie infectious = (Zombie) level.allEntities().stream().filter(e -> !e.m_213877_() && e.m_20185_() < 0
                && rl("infectious:zombie").equals(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()))).findFirst().orElseThrow();
        assertEquals(-312.5, infectious.m_20185_());
        assertEquals(0.5F, infectious.m_21223_() / infectious.m_21233_(), 1e-4);
    }

    @Test
    void collapsedStreetFloorsAreRepairedOnLoadAndByCommand() {
        // Chunks 0,0 and 5,5 are made city chunks with ground level 70 and only a stone layer
        // placed at y 65.
        for (int c : new int[]{0, 5}) {
            BuildingInfo info = chunk(c, c);
            info.isCity = true;
            info.cityGroundLevel = 70;
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) level.m_7731_(new BlockPos(c * 16 + x, 65, c * 16 + z), Blocks.f_50069_.m_49966_(), 2);
        }
        // Only chunk 5,5 gets the load event, and 85,85 lies in it (85 >> 4 = 5). The repair is
        // not yet done after 59 ticks but is done by tick 61.
        post(new ChunkEvent.Load(level.loadedChunk(5, 5), level, true));
        host.tick(59);
        assertSame(Blocks.f_50016_, block(new BlockPos(85, 70, 85)));
        host.tick(2);
        assertSame(Blocks.f_50440_, block(new BlockPos(85, 70, 85)));
        assertSame(Blocks.f_50493_, block(new BlockPos(85, 69, 85)));
        assertSame(Blocks.f_50069_, block(new BlockPos(85, 66, 85)));

        // The player stands in chunk 0,0, which no load event touched; the command repairs it, as
        // shown at 3, 70, 12.
        host.player.m_6034_(8, 71, 8);
        host.type("/afterfall_terrain repair");
        assertSame(Blocks.f_50440_, block(new BlockPos(3, 70, 12)));
        assertTrue(out.toString().contains("[chat] afterfall.locale149.b000b6b234efc2"));
        BuildingInfo building = chunk(9, 9);
        building.isCity = building.hasBuilding = true;
        // A chunk with a building returns 0 from repair.
        assertEquals(0, CityFloorIntegrity.repair(level, 9, 9));
    }

    @Test
    void metroRailsArePoweredOnceAndSaved() throws Exception {
        BuildingInfo info = chunk(12, 12);
        // The rails at x 197 and 199 both lie in this chunk, since 197 >> 4 and 199 >> 4 are 12.
        info.railType = RailChunkType.STATION_UNDERGROUND;
        info.railLevel = -2;
        for (int x = 11; x <= 13; x++) for (int z = 11; z <= 13; z++) level.loadChunk(x, z);
        BlockPos straight = new BlockPos(197, 53, 200), curve = new BlockPos(199, 53, 200);
        // Both rails sit on redstone blocks, but only the straight EAST_WEST one is expected to
        // turn into a powered rail; the SOUTH_EAST curve stays plain.
        level.m_7731_(straight.m_7495_(), block("minecraft:redstone_block").m_49966_(), 2);
        level.m_7731_(curve.m_7495_(), block("minecraft:redstone_block").m_49966_(), 2);
        level.m_7731_(straight, block("minecraft:rail").m_49966_().m_61124_(SHAPE, RailShape.EAST_WEST), 2);
        level.m_7731_(curve, block("minecraft:rail").m_49966_().m_61124_(SHAPE, RailShape.SOUTH_EAST), 2);
        post(new ChunkEvent.Load(level.loadedChunk(12, 12), level, false));
        host.tick(1);
        // Nothing has changed after one tick; the change is seen only after a 2100 ms sleep and
        // five more ticks, so it waits on wall time as well as ticks.
        assertSame(block("minecraft:rail"), block(straight));
        Thread.sleep(2_100);
        host.tick(5);
        assertSame(block("minecraft:powered_rail"), block(straight));
        assertEquals(RailShape.EAST_WEST, level.m_8055_(straight).m_61143_(PoweredRailBlock.f_55214_));
        assertTrue(level.m_8055_(straight).m_61143_(PoweredRailBlock.f_55215_));
        assertSame(block("minecraft:rail"), block(curve));
        // Saving writes the metro state as the afterfall_metro_v1 data file.
        host.server.saveAll();
        assertTrue(level.m_8895_().getDataFile("afterfall_metro_v1").isFile());

        // Every 1260 ticks up to two infectious zombies come out near the rails around an underground player.
        for (int x = 160; x < 240; x++) for (int z = 160; z < 240; z++) {
            // Every chunk over x and z 160..239 becomes a station chunk, with stone at y 53 and y
            // 62 and a rail at y 54 on every fourth z row.
            BuildingInfo tunnel = chunk(x >> 4, z >> 4);
            tunnel.railType = RailChunkType.STATION_UNDERGROUND;
            tunnel.railLevel = -2;
            level.m_7731_(new BlockPos(x, 53, z), Blocks.f_50069_.m_49966_(), 2);
            level.m_7731_(new BlockPos(x, 62, z), Blocks.f_50069_.m_49966_(), 2);
            if (z % 4 == 0) level.m_7731_(new BlockPos(x, 54, z), block("minecraft:rail").m_49966_(), 2);
        }
        // The player stands at y 54, between the stone floor and the stone ceiling.
        host.player.m_6034_(200.5, 54, 202.5);
        // Each run goes ahead only on a level draw of at most 0.5: this seed's first 20 draws all are.
        level.f_46441_.m_188584_(781516);
        // Ticks for at most 5040 ticks, four 1260-tick periods, stopping as soon as one infectious
        // zombie appears.
        for (int i = 0; i < 5040 && zombies().isEmpty(); i++) host.tick(1);
        assertFalse(zombies().isEmpty());
        // Every spawned zombie must be at y 54 with an m_20280_ to the player of at least 64.
        assertTrue(zombies().stream().allMatch(e -> e.m_20186_() == 54 && e.m_20280_(host.player) >= 64), zombies().stream().map(e -> e.m_20182_() + " to " + host.player.m_20182_()).toList().toString());

        // Each command's reply reaches out as a chat line.
        for (String line : List.of("/afterfall_metro_hotfix", "/afterfall_metro_hotfix verify", "/afterfall_wind_hotfix", "/afterfall_wind_hotfix verify")) host.type(line);
        String log = out.toString();
        assertTrue(log.contains("[chat] [Afterfall Server Metro] 1.0.1 | intercepted=0"), log);
        assertTrue(log.contains("[chat] [Afterfall Server Wind] 1.0.1 loaded-only terrain samples=0 unloaded-skipped=0"), log);
        // Without the mixins applied, both self-checks report the missing redirect.
        assertTrue(log.contains("[chat] java.lang.IllegalStateException: Mixin interception/non-loading guard missing"), log);
        assertTrue(log.contains("[chat] Missing Weather2 redirect or invalid missing terrain handling"), log);
    }

    static List<Entity> zombies() {
        // The x range 150..250 leaves out the zombies from the city test near -312.
        return level.allEntities().stream().filter(e -> !e.m_213877_() && e.m_20185_() > 150 && e.m_20185_() < 250
                && rl("infectious:zombie").equals(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()))).toList();
    }

    @Test
    void farmerZombiesClearCropsAndTemperaturesAreBounded() {
        BlockPos crop = new BlockPos(-100, 64, 100), stone = crop.m_7494_();
        // A block tagged BlockTags.f_13073_ at y 64 has stone above it. Clearing at y 64.2 removes
        // it, clearing at y 65 leaves the stone, and clearing at 5000 loads no chunk.
        level.m_7731_(crop, new Block(rl("minecraft:wheat")).tag(BlockTags.f_13073_).m_49966_(), 2);
        level.m_7731_(stone, Blocks.f_50069_.m_49966_(), 2);
        FarmerCropWork.clear(level, -99.5, 64.2, 100.5);
        FarmerCropWork.clear(level, -99.5, 65, 100.5);
        FarmerCropWork.clear(level, 5000, 64, 5000);
        assertTrue(level.m_8055_(crop).m_60795_());
        assertSame(Blocks.f_50069_, block(stone));
        // 5000 >> 4 is 312, so chunk 312, 312 was never loaded by the far clear.
        assertNull(level.loadedChunk(5000 >> 4, 5000 >> 4));

        // The wrapped function multiplies by 10. With true, 3 gives 20 rather than 30 and -5 gives
        // -16 rather than -50; with false, 3 gives the full 30.
        assertEquals(20.0, TemperatureBounds.beforeLocalHeat(v -> v * 10, true).apply(3.0));
        assertEquals(-16.0, TemperatureBounds.beforeLocalHeat(v -> v * 10, true).apply(-5.0));
        assertEquals(30.0, TemperatureBounds.beforeLocalHeat(v -> v * 10, false).apply(3.0));
        // wet(2) gives 0.6, and NaN gives 0.0.
        assertEquals(0.6, TemperatureBounds.wet(2));
        assertEquals(0.0, TemperatureBounds.wet(Double.NaN));
    }

    @Test
    void aStalledTickIsLogged() throws Exception {
        // The probe writes to System.err, so the stream is swapped for a buffer and restored in
        // finally.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // Only START is posted, which leaves a tick unfinished; END follows once the probe has
            // written or 30 seconds of nanoTime have passed.
            post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, host.server));
            // The probe wakes once a second and speaks at its first wake 6 s into the tick, however late that wake is.
            for (long end = System.nanoTime() + 30_000_000_000L; !log.toString().contains("[Afterfall Stall]") && System.nanoTime() < end; ) Thread.sleep(100);
            post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, host.server));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("[Afterfall Stall] tick unfinished for"), log.toString());
    }
}
