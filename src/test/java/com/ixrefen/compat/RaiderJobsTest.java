/*
 * Checks the jobs that run when simpleenemymod units join the level. These cover removing a
 * night-vision head item, outfits and accessories, armed and medic duties, a roll that makes some
 * raiders melee carriers, melee goals replacing ranged ones, accessory snapshots at death, and the
 * upper-body box for shooting cab passengers. One host boots for the class with a player logged in
 * and its level time set to 72000; the items the jobs hand out are registered under their ids, and
 * each RaiderMeleeWeapons.POOL entry is indexed in lrtactical. unit() builds an entity of a named
 * type carrying back and head curio slots, and join() posts EntityJoinLevelEvent so the listeners
 * act on it.
 */
package com.ixrefen.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.atsuishio.superbwarfare.item.misc.MedicalKitItem;
import com.neoalive.tacz_sewv.crew.NvgSupport;
import com.tacz.guns.api.item.IGun;
import example.Host;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.UUID;
import java.util.function.Supplier;
import me.xjqsh.lrtactical.api.item.IMeleeWeapon;
import me.xjqsh.lrtactical.item.index.MeleeIndex;
import me.xjqsh.lrtactical.item.melee.CombatData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import top.theillusivec4.curios.api.CuriosCapability;
import top.theillusivec4.curios.common.capability.CurioInventory;
import top.theillusivec4.curios.common.inventory.CurioStacksHandler;
import top.theillusivec4.curios.common.inventory.DynamicStackHandler;

class RaiderJobsTest {
    @TempDir static Path game;
    static ServerLevel level;
    static Item nvg;

    /** The pack's items the raider jobs hand out, as their mods register them. */
    @BeforeAll
    static void boot() throws Exception {
        // Host output goes to a null stream.
        Host host = Host.boot(game, new PrintStream(PrintStream.nullOutputStream()));
        host.login("Steve");
        level = host.server.m_129783_();
        level.setDayTime(3 * 24000);
        nvg = item("tacz_sewv:nvg", () -> new Item(new Item.Properties()));
        // Added to NvgSupport's pool; the first test expects a unit wearing this item on its head
        // to lose it on join.
        NvgSupport.addPoolItem(nvg);
        for (String id : new String[] {"wardrobe:travel_backpack", "wardrobe:gray_scarf", "minecraft:bread", "survival_instinct:kitchen_knife",
                "survival_instinct:baseball_bat_sword", "survival_instinct:hunt_knife", "farmersdelight:flint_knife", "farmersdelight:iron_knife"})
            item(id, () -> new Item(new Item.Properties()));
        item("superbwarfare:medical_kit", () -> new MedicalKitItem(new Item.Properties()));
        // substring(11) drops the first eleven characters, the length of aflw_melee:, so
        // aflw_melee:dagger is indexed as lrtactical:dagger, the id the pool test expects.
        for (String id : RaiderMeleeWeapons.POOL)
            MeleeIndex.register(new MeleeIndex(new ResourceLocation("lrtactical", id.substring(11)), new CombatData(5, 3)));
    }

    static Item item(String id, Supplier<Item> item) {
        // Registers through a hand-built RegisterEvent, then returns whatever the registry holds
        // for the id.
        new RegisterEvent(ForgeRegistries.Keys.ITEMS).register(ForgeRegistries.Keys.ITEMS, new ResourceLocation(id), item);
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    static <T extends AbstractUnit> T unit(String type) {
        // The cast is unchecked, so the caller's T must match the registered type, as
        // PmcUnitEntity does for pmcunit.
        @SuppressWarnings("unchecked")
        T unit = (T) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("simpleenemymod", type)).m_20615_(level);
        CurioInventory curios = new CurioInventory();
        curios.addSlotType("back", new CurioStacksHandler(1));
        curios.addSlotType("head", new CurioStacksHandler(1));
        // Each unit gets one-slot back and head curio handlers, which the death test fills.
        unit.attachCapability(CuriosCapability.INVENTORY, curios);
        return unit;
    }

    static boolean join(AbstractUnit unit, boolean fromDisk) {
        return MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(unit, level, fromDisk));
    }

    static long goals(AbstractUnit unit, Class<?> type, int priority) {
        // Counts goals whose inner goal is an instance of type at exactly the given priority; a
        // match at another priority counts as zero.
        return unit.afterfall$getGoals().m_148105_().stream().filter(g -> type.isInstance(g.m_26015_()) && g.m_26012_() == priority).count();
    }

    @Test
    void joiningRaiderLosesNightVisionGetsOutfitAccessoriesAndArmedDuty() {
        AbstractUnit unit = unit("ruunit");
        unit.m_8061_(EquipmentSlot.HEAD, new ItemStack(nvg));
        // armed duty on a ruunit ends with a tacz:ak47 in the main hand and no melee flag.
        ScriptBridge.tags(unit).m_128359_("aflw_duty", "armed");
        join(unit, false);
        var tags = ScriptBridge.tags(unit);
        // Only the removal of nvg is checked; what replaces it is not.
        assertTrue(unit.m_6844_(EquipmentSlot.HEAD).m_41720_() != nvg);
        // Each job leaves a versioned flag in the unit's tags to mark it as done.
        assertTrue(tags.m_128471_("afterfall_accessories_v1") && tags.m_128471_("afterfall_raider_outfit_v4")
                && tags.m_128471_("sewv:armor_issued") && tags.m_128471_("afterfall_raider_profile_v1"));
        assertFalse(tags.m_128471_("afterfall_raider_melee_v1"));
        assertEquals(new ResourceLocation("tacz", "ak47"), IGun.getIGunOrNull(unit.m_21205_()).getGunId(unit.m_21205_()));
    }

    @Test
    void freshRaidersRollMeleeAndAReloadedMeleeRaiderGetsItsGoalBack() {
        int melee = 0;
        for (int i = 0; i < 60; i++) {
            AbstractUnit unit = unit("usunit");
            // Seeds 0 to 59 make the roll repeatable. The 5 to 35 band brackets the expected 18,
            // which is 30% of 60.
            unit.m_217043_().m_188584_(i);
            join(unit, false);
            if (ScriptBridge.tags(unit).m_128471_("afterfall_raider_melee_v1")) {
                melee++;
                // A melee raider holds an item in its main hand and nothing in its off hand.
                assertFalse(unit.m_21205_().m_41619_());
                assertTrue(unit.m_21206_().m_41619_());
            }
        }
        assertTrue(melee > 5 && melee < 35, "about 30% of 60 roll melee: " + melee);
        AbstractUnit loaded = unit("usunit");
        // These are the flags an earlier join would have saved. Joining with fromDisk true must
        // restore exactly one MeleeAttackGoal at priority 2.
        ScriptBridge.tags(loaded).m_128379_("afterfall_raider_profile_v1", true);
        ScriptBridge.tags(loaded).m_128379_("afterfall_raider_melee_v1", true);
        join(loaded, true);
        assertEquals(1, goals(loaded, MeleeAttackGoal.class, 2));
    }

    /**
     * Matched by class in goals(); its m_8036_ always returns false, so it never runs.
     */
    static final class RangedGunAttackGoal extends Goal {
        @Override public boolean m_8036_() { return false; }
    }

    @Test
    void meleeGoalsReplaceRangedGoalsOnceAndOnlyForMeleeRaiders() {
        AbstractUnit unit = unit("ruunit");
        unit.afterfall$getGoals().m_25352_(1, new RangedGunAttackGoal());
        // Without the melee flag, the ranged goal is left in place.
        RaiderProfile.applyMeleeGoals(unit);
        assertEquals(1, goals(unit, RangedGunAttackGoal.class, 1));
        ScriptBridge.tags(unit).m_128379_("afterfall_raider_melee_v1", true);
        RaiderProfile.applyMeleeGoals(unit);
        // A repeated call after the flag is set does not stack: exactly one goal remains, the
        // MeleeAttackGoal at priority 2.
        RaiderProfile.applyMeleeGoals(unit);
        assertEquals(0, goals(unit, RangedGunAttackGoal.class, 1));
        assertEquals(1, unit.afterfall$getGoals().m_148105_().size());
        assertEquals(1, goals(unit, MeleeAttackGoal.class, 2));
    }

    @Test
    void pmcSuppliesMedicDutyAndOwnedPmcs() {
        PmcUnitEntity pmc = unit("pmcunit");
        // Twelve slots; the medic kit is expected in slot 0 and bread in slot 6.
        DynamicStackHandler items = new DynamicStackHandler(12);
        pmc.attachCapability(ForgeCapabilities.ITEM_HANDLER, items);
        ScriptBridge.tags(pmc).m_128359_("aflw_duty", "medic");
        // Only medic types skip the 30% melee roll, which would swap the kit for a knife: this seed's first 16 rolls are 30 or more.
        pmc.m_217043_().m_188584_(226);
        join(pmc, false);
        assertInstanceOf(MedicalKitItem.class, items.getStackInSlot(0).m_41720_());
        assertEquals("minecraft:bread", String.valueOf(ForgeRegistries.ITEMS.getKey(items.getStackInSlot(6).m_41720_())));
        PmcUnitEntity owned = unit("pmcunit");
        // A PMC with an owner UUID joins without the sewv:armor_issued key.
        owned.setOwnerUUID(UUID.randomUUID());
        join(owned, false);
        assertFalse(ScriptBridge.tags(owned).m_128441_("sewv:armor_issued"));
    }

    @Test
    void meleeCarrierWeaponsAreMadeFromThePoolAndOldMeleeRaidersMigrate() {
        // make gives a stack whose lrtactical id is the part after the colon; for
        // aflw_melee:pitchfork it gives a stack that passes m_41619_.
        ItemStack dagger = RaiderMeleeWeapons.make("aflw_melee:dagger");
        assertEquals(new ResourceLocation("lrtactical", "dagger"), IMeleeWeapon.of(dagger).getId(dagger));
        assertTrue(RaiderMeleeWeapons.make("aflw_melee:pitchfork").m_41619_());
        AbstractUnit unit = unit("ruunit");
        // migrate leaves a unit without the melee flag untouched; once the flag is set, it writes
        // aflw_melee_weapons_v2 and puts a weapon with a MeleeIndex in the main hand.
        RaiderMeleeWeapons.migrate(unit);
        assertFalse(ScriptBridge.tags(unit).m_128471_("aflw_melee_weapons_v2"));
        ScriptBridge.tags(unit).m_128379_("afterfall_raider_melee_v1", true);
        RaiderMeleeWeapons.migrate(unit);
        assertTrue(ScriptBridge.tags(unit).m_128471_("aflw_melee_weapons_v2"));
        assertNotNull(IMeleeWeapon.of(unit.m_21205_()).getMeleeIndex(unit.m_21205_()).orElse(null));
    }

    @Test
    void deathSnapshotsAccessoriesForTheCorpseAndTransferClearsThem() {
        AbstractUnit unit = unit("ruunit");
        var curios = unit.getCapability(CuriosCapability.INVENTORY).orElse(null);
        var back = curios.getStacksHandler("back").orElseThrow().getStacks();
        var head = curios.getStacksHandler("head").orElseThrow().getStacks();
        back.setStackInSlot(0, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("wardrobe:travel_backpack"))));
        head.setStackInSlot(0, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("wardrobe:gray_scarf"))));
        // Posting the death event alone takes the snapshot, stored as a one-entry list under
        // afterfall_accessory_snapshot.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(unit, null));
        assertEquals(1, ScriptBridge.tags(unit).m_128437_("afterfall_accessory_snapshot", 10).size());
        // clearTransferred empties both curio slots, yet drops still reads the snapshot. Only the
        // scarf comes back from it, not the backpack.
        RaiderAccessories.clearTransferred(unit);
        assertTrue(back.getStackInSlot(0).m_41619_() && head.getStackInSlot(0).m_41619_());
        var drops = RaiderAccessories.drops(unit);
        assertEquals("wardrobe:gray_scarf", String.valueOf(ForgeRegistries.ITEMS.getKey(drops.get(0).m_41720_())));
        assertEquals(1, drops.size());
        assertEquals("ru", NpcAppearance.faction(unit));
        // role(2, 0) round-trips through accessories as {2, 0}, while a string such as af3_9_x
        // gives {0, 0}.
        assertArrayEquals(new int[] {2, 0}, NpcAppearance.accessories(NpcAppearance.role(2, 0)));
        assertArrayEquals(new int[] {0, 0}, NpcAppearance.accessories("af3_9_x"));
        int variant = NpcAppearance.variant(unit.m_20148_(), "ru");
        // For one UUID and faction, variant falls in 0 to 4 and repeats on every call.
        assertTrue(variant >= 0 && variant < 5 && variant == NpcAppearance.variant(unit.m_20148_(), "ru"));
    }

    @Test
    void cabPassengersAreShotAtTheUpperBody() {
        // For a unit box 0..1 by 0..2 by 0..1, upperBody gives -0.2, 0.65 and 2.1 on the three
        // checked bounds; the other three are not checked.
        AABB upper = CabExposure.upperBody(new AABB(0, 0, 0, 1, 2, 1));
        assertEquals(-0.2, upper.f_82288_, 1e-9);
        assertEquals(0.65, upper.f_82289_, 1e-9);
        assertEquals(2.1, upper.f_82292_, 1e-9);
    }
}
