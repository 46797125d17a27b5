/*
 * Drives one offline player, Steve, through server-side progression in a fixed order, so each test
 * starts from the XP, levels, tree points, wounds and budget windows the earlier tests left
 * behind. boot registers the old Pufferfish Skills categories, the kit items and the event hooks,
 * then gives a player who has not logged in yet combat and mining progress, so that logging in
 * runs the migration. Tests read server state through entry() and the stat store file, and trigger
 * behaviour by posting Forge events or ticking the Host. They read the client side through
 * StatsClient.snapshot() and through the text the Host prints into out.
 */
package com.ixrefen.compat.progression;

import static org.junit.jupiter.api.Assertions.*;

import com.alrex.parcool.api.action.ParCoolActionEvent;
import com.alrex.parcool.common.Parkourability;
import com.alrex.parcool.common.action.impl.Vault;
import com.alrex.parcool.common.stamina.ReadonlyStamina;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrefen.compat.progression.client.StatsClient;
import com.ixrefen.compat.progression.content.TrainingPublications;
import com.ixrefen.compat.progression.effects.*;
import com.mojang.authlib.GameProfile;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import example.Host;
import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import ichttt.mods.firstaid.api.damagesystem.*;
import com.ixrefen.compat.progression.actions.MedicineActions;
import ichttt.mods.firstaid.api.enums.EnumPlayerPart;
import ichttt.mods.firstaid.api.event.FirstAidLivingDamageEvent;
import ichttt.mods.firstaid.common.damagesystem.DamageablePart;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.Tags;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.living.*;
import net.minecraftforge.event.entity.player.*;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.puffish.skillsmod.api.Category;
import net.puffish.skillsmod.api.SkillsAPI;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** Progression on the server from the start: one player through login, migration, a profession, XP and its effects. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProgressionServerJobsTest {
    /**
     * Static, so one temporary game directory lasts for the whole class; the world's stat store is
     * later read back from world/data/afterfall_stats.dat inside it.
     */
    @TempDir static Path game;
    static Host host;
    static ServerPlayer player;
    /**
     * Everything the Host prints lands here, tagged like "[chat]", "[screen]" or "[action bar]".
     * Tests call out.reset() before the step they check, so text from earlier steps cannot satisfy
     * a contains() check.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    static Category combat, mining;
    /**
     * inTick holds one action for the next living tick, and opening holds one action for the next
     * block right-click; each is null except while a test has set it.
     */
    static Runnable inTick, opening;

    @BeforeAll
    static void boot() throws Exception {
        // The pack's mods: Pufferfish Skills' old categories, the kit items and First Aid's bandage.
        combat = SkillsAPI.registerCategory(new ResourceLocation("skill_tree_for_pufferfishs_skills", "combat"), true);
        mining = SkillsAPI.registerCategory(new ResourceLocation("skill_tree_for_pufferfishs_skills", "mining"), true);
        // On the item registry event only, this registers a plain Item for the First Aid bandage
        // and for every profession's kit ids that are not already registered. The kit and bandage
        // tests then find real items under those ids.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(EventPriority.HIGHEST, false, RegisterEvent.class, event -> {
            if (!event.getRegistryKey().equals(ForgeRegistries.Keys.ITEMS)) return;
            // A LinkedHashSet drops ids that several professions share and keeps registration in a
            // fixed order.
            Set<String> ids = new LinkedHashSet<>(List.of("firstaid:bandage"));
            for (Profession profession : Profession.values()) for (Profession.KitItem kit : profession.kit()) ids.add(kit.id());
            for (String id : ids) if (item(id) == null) event.register(ForgeRegistries.Keys.ITEMS, new ResourceLocation(id), () -> new Item(new Item.Properties()));
        });
        // The storage mod rolls a crate's loot while the click is handled.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerInteractEvent.RightClickBlock.class, e -> { if (opening != null) opening.run(); });
        host = Host.boot(game, new PrintStream(out, true, StandardCharsets.UTF_8));
        // The action is read and cleared before it runs, so it runs on the first living entity
        // that ticks and only once per inTick call, even when several entities tick.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingEvent.LivingTickEvent.class, e -> {
            Runnable action = inTick;
            inTick = null;
            if (action != null) action.run();
        });
        // nameUUIDFromBytes over "OfflinePlayer:" plus the name is the offline-mode UUID scheme,
        // so this player shares a UUID with the Steve who logs in below, and the progress set here
        // is what the migration finds. 400 combat XP, three unlocked combat skills and 100 mining
        // XP produce the credits checked in the first test.
        ServerPlayer old = new ServerPlayer(host.server, host.server.m_129783_(), new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes()), "Steve"));
        combat.getExperience().get().setTotal(old, 400);
        for (String skill : new String[] {"a", "b", "c"}) combat.unlockSkill(old, skill);
        mining.getExperience().get().setTotal(old, 100);
        // Login has to come after the progress above, because logging in runs the migration and
        // opens the profession choice.
        player = host.login("Steve");
    }

    /** Runs the action while the next tick's entities tick, as damage and uses happen in the game. */
    static void inTick(Runnable action) {
        // Sets the one-shot action and ticks once; the LivingTickEvent listener from boot picks
        // the action up, so events posted inside it arrive mid-tick as they would in play.
        inTick = action;
        host.tick(1);
    }

    /**
     * Returns the same event after every listener has run, so a caller can assert on what the
     * listeners changed: amount, duration, target or cancellation.
     */
    static <E extends Event> E post(E event) {
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    static Item item(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)); }
    /**
     * Looks the entry up on every call through the overworld's StatsData by the player's UUID, so
     * each read sees the current profile.
     */
    static StatsData.Entry entry() { return StatsData.get(host.server.m_129783_()).entry(player.m_20148_()); }
    static long xp(Stat stat) { return entry().profile.xp(stat); }
    static String printed() { return out.toString(StandardCharsets.UTF_8); }
    /**
     * The source's direct entity and causing entity are both by; passing null gives an
     * environmental source such as fall or starve.
     */
    static DamageSource source(String type, Entity by) { return new DamageSource(Holder.direct(new DamageType(type)), by, by); }
    /**
     * Reads the hostile wound recorded for one body part, stored under the key "p" plus the part's
     * ordinal in a tag in the player's persistent data.
     */
    static double wound(EnumPlayerPart part) { return player.getPersistentData().m_128469_("af_stats_hostile_wounds_v1").m_128459_("p" + part.ordinal()); }

    @Test @Order(1)
    void loginMigratesPufferfishSkillsAndProtectsThePlayerUntilAProfession() throws Exception {
        StatsData.Entry entry = entry();
        assertTrue(entry.migrated);
        // combat: sqrt(400)*4 + 3*8 = 104 for STRENGTH and MARKSMANSHIP; mining: 10*4 = 40 added to STRENGTH and LOOTING.
        assertEquals(120, entry.credit[Stat.STRENGTH.ordinal()]);
        assertEquals(104, entry.credit[Stat.MARKSMANSHIP.ordinal()]);
        assertEquals(40, entry.credit[Stat.LOOTING.ordinal()]);
        // The migration resets the old trees: no combat points stay spent, and both categories end
        // up locked.
        assertEquals(0, combat.getSpentPoints(player));
        assertFalse(combat.isUnlocked(player) || mining.isUnlocked(player));
        // The backup confirmed before the reset is the stat store, holding the exported skills.
        CompoundTag row = NbtIo.m_128937_(game.resolve("world/data/afterfall_stats.dat").toFile()).m_128469_("data").m_128437_("players", 10).m_128728_(0);
        assertEquals(player.m_20148_(), row.m_128342_("uuid"));
        assertEquals("a,b,c", row.m_128469_("legacy").m_128469_("skill_tree_for_pufferfishs_skills:combat").m_128461_("skills"));
        // The login view asks for a profession.
        assertTrue(printed().contains("[screen] ProfessionScreen"), printed());
        assertEquals("", StatsClient.snapshot().profession());
        // Until a profession is chosen, protection works both ways: a mob's new target at the
        // player is cleared, and attacks from a mob on the player and from the player on a mob are
        // both cancelled.
        Zombie zombie = new Zombie(null, player.m_9236_());
        assertNull(post(new LivingChangeTargetEvent(zombie, player)).getNewTarget());
        assertTrue(post(new LivingAttackEvent(player, source("mob", zombie), 4)).isCanceled());
        assertTrue(post(new LivingAttackEvent(zombie, source("player", player), 4)).isCanceled());
        out.reset();
        host.type("/afterfall_stats status");
        assertTrue(printed().contains("[chat] afterfall.locale149.72a03dec72856f"), printed());
    }

    @Test @Order(2)
    void choosingAProfessionPaysTheCreditAndGivesTheKitOnce() {
        // Two choices, each handled on the following tick. POLICE is kept, because
        // StatsProfile.choose refuses a second profession once one is set.
        out.reset();
        StatsNetwork.chooseProfession("police");
        host.tick(1);
        StatsNetwork.chooseProfession("doctor");
        host.tick(1);
        assertEquals(Profession.POLICE, entry().profile.profession());
        // Choosing pays the migrated STRENGTH credit of 120 as XP and clears the credit to 0.
        assertEquals(120, xp(Stat.STRENGTH));
        // STRENGTH levels up first, so the later credit is scaled by trainingScale(1): 104 / (1 + 1/30) gives 100.
        assertEquals(100, xp(Stat.MARKSMANSHIP));
        assertEquals(0, entry().credit[Stat.STRENGTH.ordinal()]);
        assertEquals("police", StatsClient.snapshot().profession());
        // The kit arrives as four non-empty stacks in inventory order, with counts 1, 12, 2 and 2;
        // the first is the gun and the second its ammo.
        List<ItemStack> items = player.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()).toList();
        assertEquals(List.of(1, 12, 2, 2), items.stream().map(ItemStack::m_41613_).toList());
        // The gun's tag is checked as one joined string: gun id, fire mode, current ammo count 0
        // and no bullet in the barrel.
        CompoundTag gun = items.get(0).m_41783_();
        assertEquals("tacz:glock_17/SEMI/0/false", gun.m_128461_("GunId") + "/" + gun.m_128461_("GunFireMode") + "/"
                + gun.m_128451_("GunCurrentAmmoCount") + "/" + gun.m_128471_("HasBulletInBarrel"));
        assertEquals("tacz:9mm", items.get(1).m_41783_().m_128461_("AmmoId"));
        // The flag under PlayerPersisted in the player's persistent data is what marks the kit as
        // given.
        assertTrue(player.getPersistentData().m_128469_("PlayerPersisted").m_128471_("afterfall_profession_kit_given"));
        // Splitting with limit -1 keeps trailing empty parts, so the number of pieces minus one
        // counts the message exactly, even when it is the last text printed. A count of 1 shows
        // that the two choices gave one kit.
        assertEquals(1, printed().split("\\[chat\\] afterfall.profession.kit_received", -1).length - 1, printed());
    }

    @Test @Order(3)
    void treeNodesAndParkourUnlocksSpendTheirPoints() {
        // One STRENGTH tree point is available after the credit was paid.
        assertEquals(1, entry().profile.treePoints(Stat.STRENGTH));
        // strength_impact_1 is tried first and refused while strength_core has no rank. The first
        // core purchase spends the single point, and the second finds none left; each request is
        // handled on the next tick.
        for (String node : new String[] {"strength_impact_1", "strength_core", "strength_core"}) {
            StatsNetwork.purchaseNode(node, 1);
            host.tick(1);
        }
        // After the purchases, the client's tree ranks match the server's exactly.
        assertArrayEquals(entry().profile.treeRanks(), StatsClient.snapshot().treeRanks());
        assertEquals(1, entry().profile.nodeRank(StatTreeNode.STRENGTH_CORE));
        assertEquals(0, entry().profile.nodeRank(StatTreeNode.STRENGTH_IMPACT_1));
        assertEquals(0, StatsClient.snapshot().treePoints()[Stat.STRENGTH.ordinal()]);
        // What ParCool's unlock calls: AGILITY 5 gives 4 points.
        assertTrue(StatsService.unlockParkour(player, "parcool:dodge", 3));
        assertFalse(StatsService.unlockParkour(player, "parcool:dodge", 0));
        assertFalse(StatsService.unlockParkour(player, "parcool:vault", 2));
        assertEquals(1, StatsClient.snapshot().parkourPoints());
    }

    @Test @Order(4)
    void statsDriveHealthMeleeMiningAndBandageTime() {
        // ENDURANCE is level 8 here. The HEALTH modifier adds 20 times the multiplier minus the
        // base 20, so max health becomes 20 times the multiplier.
        assertEquals(20 * StatsRules.multiplier(Stat.ENDURANCE, 8) - 20, player.m_21051_(Attributes.f_22276_).m_22111_(StatsEffects.HEALTH).m_22218_(), 1e-9);
        double strength = StatsRules.multiplier(Stat.STRENGTH, 8);
        // A melee hit of 10 on a zombie comes back scaled by the STRENGTH multiplier and a further
        // factor of 1.01.
        assertEquals(10 * strength * 1.01, post(new LivingHurtEvent(new Zombie(null, player.m_9236_()), source("player", player), 10)).getAmount(), 1e-4);
        // The main-hand tool is correct for every block and mines at 4, so break speed starts at 4
        // and only the STRENGTH factor changes it.
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(new Item(new Item.Properties()) {
            @Override public boolean m_8096_(BlockState state) { return true; }
            @Override public float m_8102_(ItemStack stack, BlockState state) { return 4; }
        }));
        assertEquals(4 * strength, post(new PlayerEvent.BreakSpeed(player, Blocks.f_50069_.m_49966_(), 4)).getNewSpeed(), 1e-4);
        // MEDICINE 3 gives factor 0.7, so a bandage takes 100 / 0.7 ticks.
        assertEquals(143, post(new LivingEntityUseItemEvent.Start(player, new ItemStack(item("survival_instinct:bandage")), 100)).getDuration());
        assertEquals(143, player.afterfall$bandageDuration());
    }

    @Test @Order(5)
    void combatMiningAndContainerTrackersPayXp() {
        Zombie zombie = new Zombie(null, player.m_9236_()), bullet = new Zombie(null, player.m_9236_());
        long strength = xp(Stat.STRENGTH), marksmanship = xp(Stat.MARKSMANSHIP);
        // The hit is recorded, the zombie's health is dropped by the same 6 (to 14) to show the
        // hit landed, and the XP is paid on the next tick.
        post(new LivingDamageEvent(zombie, source("player", player), 6));
        zombie.m_21153_(14);
        host.tick(1);
        assertTrue(xp(Stat.STRENGTH) > strength);
        // A gun hit is measured across the TACZ Pre and Post events: health is 14 at Pre and 6 at
        // Post, so 8 damage lands and MARKSMANSHIP grows.
        post(new EntityHurtByGunEvent.Pre(bullet, zombie, player, LogicalSide.SERVER));
        zombie.m_21153_(6);
        post(new EntityHurtByGunEvent.Post(bullet, zombie, player, LogicalSide.SERVER));
        assertTrue(xp(Stat.MARKSMANSHIP) > marksmanship);

        // A test block tagged as stone with hardness 1.5. Hotbar slot 8 gets a tool that is
        // correct for it, and slot 8 is made the selected slot.
        BlockState stone = new Block(new ResourceLocation("afterfall_test", "stone")).destroyTime(1.5F).tag(Tags.Blocks.STONE).m_49966_();
        player.m_150109_().f_35974_.set(8, new ItemStack(new Item(new Item.Properties()) {
            @Override public boolean m_8096_(BlockState state) { return true; }
        }));
        player.m_150109_().f_35977_ = 8;
        Level level = player.m_9236_();
        BlockPos natural = new BlockPos(3, 60, 3), placed = new BlockPos(4, 60, 3), chest = new BlockPos(6, 60, 3);
        // Placing a block marks its position as player-placed in the stat store.
        post(new BlockEvent.EntityPlaceEvent(level, placed, stone, player));
        strength = xp(Stat.STRENGTH);
        // Each block is set, broken, removed and given two ticks. Breaking the placed block leaves
        // STRENGTH unchanged; breaking the natural one pays STRENGTH.
        for (BlockPos pos : new BlockPos[] {placed, natural}) {
            level.m_7731_(pos, stone, 3);
            post(new BlockEvent.BreakEvent(level, pos, stone, player));
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            host.tick(2);
            assertEquals(pos == placed, xp(Stat.STRENGTH) == strength, pos.toString());
        }

        // The same chest is right-clicked and opened twice. The first opening pays 3 LOOTING and
        // the second pays nothing, so the total equals looting + 3 both times.
        level.m_7731_(chest, new ChestBlock(new ResourceLocation("afterfall_test", "chest")).m_49966_(), 3);
        long looting = xp(Stat.LOOTING);
        for (int i = 0; i < 2; i++) {
            post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, chest));
            host.tick(2);
            post(new PlayerContainerEvent.Open(player, new ChestMenu(1, (Container) level.m_7702_(chest))));
            assertEquals(looting + 3, xp(Stat.LOOTING));
        }
    }

    @Test @Order(6)
    void survivedWoundsAndTheirTreatmentPayEnduranceAndMedicine() {
        Zombie zombie = new Zombie(null, player.m_9236_());
        player.m_21153_(20);
        long endurance = xp(Stat.ENDURANCE), medicine = xp(Stat.MEDICINE);
        // The hit is posted inside a tick, and health drops from 20 to 14 with it, so the 6 lost
        // is recorded as a HEAD wound.
        inTick(() -> {
            post(new LivingDamageEvent(player, source("mob", zombie), 6));
            player.m_21153_(14);
        });
        assertEquals(6, wound(EnumPlayerPart.HEAD), 1e-6);
        // Surviving 100 ticks with the wound pays ENDURANCE.
        host.tick(100);
        long survived = xp(Stat.ENDURANCE);
        assertTrue(survived > endurance);
        ItemStack bandage = new ItemStack(item("survival_instinct:bandage"), 2), left = new ItemStack(bandage.m_41720_(), 1);
        // A bandage use starts at 14 health and finishes at 18. The 4 healed pay MEDICINE and
        // shrink the HEAD wound from 6 to 2.
        post(new LivingEntityUseItemEvent.Start(player, bandage, 40));
        player.m_21153_(18);
        post(new LivingEntityUseItemEvent.Finish(player, bandage, 0, left));
        assertTrue(xp(Stat.MEDICINE) > medicine);
        // 4 healed after the treatment, within the wound budget, count for ENDURANCE too.
        assertTrue(xp(Stat.ENDURANCE) > survived);
        assertEquals(2, wound(EnumPlayerPart.HEAD), 1e-6);
    }

    @Test @Order(7)
    void sprintingAndParkourPayConditionAndAgility() {
        long condition = xp(Stat.CONDITION), agility = xp(Stat.AGILITY);
        // 100 ticks of sprinting, moving 0.5 blocks along x each tick, pay both CONDITION and
        // AGILITY.
        player.m_6858_(true);
        for (int i = 0; i < 100; i++) {
            player.m_6034_(player.m_20185_() + 0.5, player.m_20186_(), player.m_20189_());
            host.tick(1);
        }
        player.m_6858_(false);
        assertTrue(xp(Stat.CONDITION) > condition);
        long sprinted = xp(Stat.AGILITY);
        assertTrue(sprinted > agility);
        // A vault started on this tick, followed by a move of 1 across and 0.5 up, pays AGILITY
        // again.
        Vault vault = new Vault();
        vault.setTickSinceStarted(0);
        post(new ParCoolActionEvent.Start.Post(player, vault));
        player.m_6034_(player.m_20185_() + 1, player.m_20186_() + 0.5, player.m_20189_());
        host.tick(1);
        assertTrue(xp(Stat.AGILITY) > sprinted);
        // ParCool stamina spent in parkour moves, not sprinting, counts for CONDITION.
        Parkourability parkour = new Parkourability();
        Parkourability.attach(player, parkour);
        condition = xp(Stat.CONDITION);
        // Stamina falls by 60 on each of ten vault starts, from 1000 down to 460, while the player
        // moves 0.3 per tick.
        for (int i = 0; i < 10; i++) {
            parkour.setStamina(new ReadonlyStamina(1000 - 60 * i, 1000));
            post(new ParCoolActionEvent.Start.Post(player, vault));
            player.m_6034_(player.m_20185_() + 0.3, player.m_20186_(), player.m_20189_());
            host.tick(1);
        }
        assertTrue(xp(Stat.CONDITION) > condition);
    }

    @Test @Order(8)
    void aPublicationCopyIsReadOnceFor48Xp() {
        Item manual = item("afterfall_compat:fitness_manual");
        ItemStack copy = new ItemStack(manual);
        player.m_8061_(EquipmentSlot.MAINHAND, copy);
        long before = xp(Stat.ENDURANCE);
        out.reset();
        // Using the copy twice in the same tick pays once. The gain is 48 scaled by trainingScale
        // of all levels gained so far, within 1 for rounding.
        for (int i = 0; i < 2; i++) manual.m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        host.tick(1);
        assertEquals(Math.round(48 * StatsRules.trainingScale(entry().profile.totalGainedLevels())), xp(Stat.ENDURANCE) - before, 1);
        assertTrue(printed().contains("[action bar] message.afterfall_compat.publication_studied"), printed());
        List<Component> tooltip = new ArrayList<>();
        // After reading, the tooltip's first line marks the copy as read.
        manual.m_7373_(copy, player.m_9236_(), tooltip, null);
        assertEquals("tooltip.afterfall_compat.publication_read", tooltip.get(0).getString());
        List<Item> tab = new ArrayList<>();
        // Posting the creative tab event for tools_and_utilities must add exactly the publication
        // items, in order.
        FMLJavaModLoadingContext.get().getModEventBus().post(new BuildCreativeModeTabContentsEvent(ResourceKey.m_135785_(
                ResourceKey.createRegistryKey(new ResourceLocation("creative_mode_tab")), new ResourceLocation("tools_and_utilities")), tab));
        assertEquals(List.of(TrainingPublications.ITEMS), tab);
    }

    static JsonObject json(String path) throws IOException {
        try (var in = ProgressionServerJobsTest.class.getResourceAsStream(path)) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static boolean rolled(IGlobalLootModifier modifier, String table, Map<?, ?> params, RandomSource random, int[] counts) {
        // A stack of 10 string stands for the table's common loot. A count below 10 afterwards
        // means the modifier took an item; any Publication in the result means the modifier added
        // one.
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>(List.of(new ItemStack(item("minecraft:string"), 10)));
        modifier.apply(loot, new LootContext(host.server.m_129783_(), random, (Map) params, new ResourceLocation(table)));
        if (loot.get(0).m_41613_() < 10) counts[0]++;
        if (loot.stream().anyMatch(stack -> stack.m_41720_() instanceof TrainingPublications.Publication)) counts[1]++;
        return true;
    }

    @Test @Order(9)
    void thePersonalChestModifierLoadsFromItsDataFilesAndKnowsWhoOpenedTheChest() throws Exception {
        // What Forge's loot modifier manager does with the data pack.
        var entries = json("/data/forge/loot_modifiers/global_loot_modifiers.json").getAsJsonArray("entries");
        assertEquals(1, entries.size());
        ResourceLocation id = new ResourceLocation(entries.get(0).getAsString());
        JsonObject data = json("/data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json");
        IGlobalLootModifier modifier = ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getValue(new ResourceLocation(data.get("type").getAsString())).parse(data);
        // A fixed seed makes the 300 and 200 rolls come out the same on every run.
        RandomSource random = RandomSource.create(4);
        // LOOTING 3 gives a chance of -0.2: a common item is taken now and then; publications come in 8% of chests.
        int[] chests = new int[2], mobs = new int[2], crates = new int[2], clicked = new int[2];
        for (int i = 0; i < 300; i++) {
            // With the player in the context, dungeon chests lose an item in over 30 of 300 rolls
            // and gain a publication in over 10, while the zombie table is never touched.
            rolled(modifier, "minecraft:chests/simple_dungeon", Map.of(LootContextParams.f_81455_, player), random, chests);
            rolled(modifier, "minecraft:entities/zombie", Map.of(LootContextParams.f_81455_, player), random, mobs);
        }
        assertTrue(chests[0] > 30 && chests[1] > 10, Arrays.toString(chests));
        assertArrayEquals(new int[2], mobs);
        // A doomsday crate's loot has no player, only its origin: the player who is clicking it is framed.
        BlockPos pos = new BlockPos(9, 60, 9);
        player.m_9236_().m_7731_(pos, BuiltInRegistries.f_256975_.register(new ResourceLocation("doomsday_decoration:acrate"),
                new Block(new ResourceLocation("doomsday_decoration:acrate"))).m_49966_(), 3);
        player.m_6034_(9, 60, 8);
        Map<?, ?> origin = Map.of(LootContextParams.f_81460_, new Vec3(9.5, 60.5, 9.5));
        // Each round rolls once with no click, which never takes an item. It then rolls once
        // inside a right-click on the crate posted during a tick, which takes an item in over 20
        // of 200 rounds.
        for (int i = 0; i < 200; i++) {
            rolled(modifier, "afterfall:doomsday_storage/crate", origin, random, crates);
            inTick(() -> {
                opening = () -> rolled(modifier, "afterfall:doomsday_storage/crate", origin, random, clicked);
                post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos));
                opening = null;
            });
        }
        assertEquals(0, crates[0]);
        assertTrue(clicked[0] > 20, Arrays.toString(clicked));
    }

    @Test @Order(10)
    void theMixinDrivenScalesFollowTheStats() {
        // The expected factors come from the current levels: CONDITION's multiplier for food,
        // thirst and energy cost, and the square root of MARKSMANSHIP's multiplier for gun penalty
        // and reload.
        double condition = StatsRules.multiplier(Stat.CONDITION, entry().profile.level(Stat.CONDITION));
        double marksmanship = Math.sqrt(StatsRules.multiplier(Stat.MARKSMANSHIP, entry().profile.level(Stat.MARKSMANSHIP)));
        assertEquals(condition, EffectMath.scaleExhaustion(1, StatsEffects.foodCost(player), false), 1e-6);
        assertEquals(condition, EffectMath.scaleExhaustion(1, StatsEffects.thirstCost(player), ExhaustionContext.foodDerived()), 1e-6);
        assertEquals(condition, StatsEffects.energyCost(player), 1e-9);
        assertEquals(-0.1 * marksmanship, EffectMath.penalty(-0.1, StatsEffects.gunPenaltyFactor(player)), 1e-9);
        // A 60-tick reload is divided by the square-root factor and rounded.
        assertEquals(Math.round(60 / marksmanship), EffectMath.reload(60, StatsEffects.reloadFactor(player)));
        // A melee cooldown of 10 stays 10 at the current levels.
        assertEquals(10, EffectMath.meleeCooldown(10, StatsEffects.attackSpeedFactor(player)));
        assertEquals(StatsRules.multiplier(Stat.MEDICINE, 3), StatsEffects.medicalHealingFactor(player), 1e-9);
        int[] during = new int[1];
        // Inside FirstAidScaleContext.with, the cap of 12 is raised to 128 for this player. Once
        // the block returns, cap gives 12 back unchanged.
        FirstAidScaleContext.with(player, () -> during[0] = FirstAidScaleContext.cap(12));
        assertEquals(128, during[0]);
        assertEquals(12, FirstAidScaleContext.cap(12));
    }

    @Test @Order(11)
    void viewsFollowRespawnDimensionChangeTicksLevelUpsAndRequests() {
        StatsProfile profile = entry().profile;
        // For each event, an award bumps the profile revision and the snapshot falls behind.
        // Posting the event alone brings the snapshot level again.
        for (var event : List.of(new PlayerEvent.PlayerRespawnEvent(player), new PlayerEvent.PlayerChangedDimensionEvent(player))) {
            profile.award(Stat.LOOTING, 1, "sync" + event.getClass().getSimpleName(), StatsService.now(player));
            assertNotEquals(profile.revision(), StatsClient.snapshot().revision());
            post(event);
            assertEquals(profile.revision(), StatsClient.snapshot().revision());
        }
        // Without such an event, 20 ticks are enough for the snapshot to catch up.
        StatsService.award(player, Stat.LOOTING, 1, "sync:tick");
        assertNotEquals(profile.revision(), StatsClient.snapshot().revision());
        host.tick(20);
        assertEquals(profile.revision(), StatsClient.snapshot().revision());
        // A level-up is sent at once, and its LevelUp notice shows once no screen is open.
        host.client.m_91152_(null);
        int level = profile.level(Stat.LOOTING);
        out.reset();
        while (profile.level(Stat.LOOTING) == level) StatsService.award(player, Stat.LOOTING, 120, "once:sync:" + xp(Stat.LOOTING));
        assertEquals(level + 1, StatsClient.snapshot().levels()[Stat.LOOTING.ordinal()]);
        host.tick(61);
        assertTrue(printed().contains("[client action bar] "), printed());
        // Open requests: a second refresh within 5 ticks is dropped; the command always opens.
        boolean[] opened = new boolean[3];
        for (int i = 0; i < 3; i++) {
            host.client.m_91152_(null);
            if (i == 2) host.tick(5);
            StatsNetwork.requestOpen();
            host.tick(1);
            opened[i] = host.client.f_91080_ != null;
        }
        assertArrayEquals(new boolean[] {true, false, true}, opened);
        host.client.m_91152_(null);
        host.type("/afterfall_stats");
        assertNotNull(host.client.f_91080_);
    }

    @Test @Order(12)
    void enduranceNodesGiveResistanceAndSelfRegeneration() {
        StatsProfile profile = entry().profile;
        // ENDURANCE is awarded until it reaches level 11. Whenever the window's budget refuses an
        // award, 1200 ticks start a fresh window.
        for (int i = 0; profile.level(Stat.ENDURANCE) < 11; i++)
            if (StatsService.award(player, Stat.ENDURANCE, 120, "once:endurance:" + i) == 0) host.tick(1200);
        // Core, regeneration and resistance nodes are bought in that order, each handled on the
        // next tick.
        for (String node : new String[] {"endurance_core", "endurance_regeneration_1", "endurance_resistance_1"}) {
            StatsNetwork.purchaseNode(node, 1);
            host.tick(1);
        }
        // Resistance cuts a fall of 10 to 9.9, while starvation damage stays at 10.
        assertEquals(9.9, post(new LivingHurtEvent(player, source("fall", null), 10)).getAmount(), 1e-5);
        assertEquals(10, post(new LivingHurtEvent(player, source("starve", null), 10)).getAmount());
        // Health starts at 10, so 300 ticks of regeneration have room to show.
        player.m_21153_(10);
        host.tick(300);
        // At least two pulses of max health * 0.0002 * 5.
        assertTrue(player.m_21223_() > 10 + 2 * player.m_21233_() * 0.001 - 1e-4, "" + player.m_21223_());
    }

    /**
     * A two-part First Aid model, HEAD built with 4 and BODY with 6, whose BODY current health is
     * set to body.
     */
    static AbstractPlayerDamageModel model(float body) {
        AbstractPlayerDamageModel model = new AbstractPlayerDamageModel(List.of(
                new DamageablePart(4, true, EnumPlayerPart.HEAD), new DamageablePart(6, true, EnumPlayerPart.BODY)));
        for (var part : model) if (part.part == EnumPlayerPart.BODY) part.currentHealth = body;
        return model;
    }

    @Test @Order(13)
    void withFirstAidWoundsTreatmentAndRegenerationGoByPart() {
        // A model with BODY at 6 becomes the player's First Aid capability, and body keeps a
        // handle on that part.
        AbstractPlayerDamageModel model = model(6);
        AbstractDamageablePart body = null;
        for (var part : model) if (part.part == EnumPlayerPart.BODY) body = part;
        player.attachCapability(CapabilityExtendedHealthSystem.INSTANCE, model);
        // A fresh window: the last test spent this one's ENDURANCE budget.
        host.tick(1200);
        long endurance = xp(Stat.ENDURANCE), medicine = xp(Stat.MEDICINE);
        Zombie zombie = new Zombie(null, player.m_9236_());
        inTick(() -> {
            // The damage event carries one model with BODY at 2 and one with BODY at 6, and the
            // attached BODY drops to 2 in the same tick, so the 4 lost is recorded as a BODY
            // wound.
            post(new FirstAidLivingDamageEvent(player, model(2), model(6), source("mob", zombie)));
            for (var part : model) if (part.part == EnumPlayerPart.BODY) part.currentHealth = 2;
        });
        assertEquals(4, wound(EnumPlayerPart.BODY), 1e-6);
        // First Aid's healing message, around which its mixin calls firstAidBegin and firstAidEnd.
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(item("firstaid:bandage"), 2));
        // Between begin and end, a healer is set on the body and one bandage is consumed from the
        // main hand; that pays MEDICINE.
        MedicineActions.firstAidBegin(player);
        body.activeHealer = new AbstractPartHealer(2, 1);
        player.m_21205_().m_41774_(1);
        MedicineActions.firstAidEnd(player);
        assertTrue(xp(Stat.MEDICINE) > medicine);
        // Two healer ticks and BODY raised to 4 leave a wound of 2 after 20 ticks, and the healing
        // pays ENDURANCE.
        body.activeHealer.tick();
        body.activeHealer.tick();
        body.currentHealth = 4;
        host.tick(20);
        assertEquals(2, wound(EnumPlayerPart.BODY), 1e-6);
        assertTrue(xp(Stat.ENDURANCE) > endurance);
        // 300 more ticks of regeneration must lift BODY above 4.
        host.tick(300);
        assertTrue(body.currentHealth > 4, "" + body.currentHealth);
    }
}
