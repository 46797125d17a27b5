/*
 * Outfits and arms faction units as they join a server level, keeping markers in the entity's
 * persistent data so each step happens at the right time. onJoin drives the flow: it strips NVG
 * pool stacks, applies accessories and dresses the unit once under the OUTFIT marker. For eligible
 * types or medics it then enforces the duty tag's gear, and on a first spawn that is not a disk
 * load it rolls a melee loadout and PMC supplies under the PROFILE marker. Later joins go to
 * applyMeleeGoals, which rebuilds melee goals from the MELEE marker. equip and addPmcSupply write
 * through the item handler capability, with the equipment slot as fallback.
 */
package com.ixrefen.compat;

import com.ixrefen.compat.mixin.MobGoalAccessor;
import com.atsuishio.superbwarfare.item.misc.MedicalKitItem;
import com.neoalive.tacz_sewv.crew.NvgSupport;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.builder.AmmoItemBuilder;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.api.item.gun.FireMode;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.registries.ForgeRegistries;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;
import net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RaiderProfile {
    private static final String PROFILE = "afterfall_raider_profile_v1";
    private static final String OUTFIT = "afterfall_raider_outfit_v4", MELEE = "afterfall_raider_melee_v1";
    /**
     * Candidate melee weapon ids, one picked uniformly by index; an id missing from the item
     * registry yields an empty stack, which skips the melee loadout.
     */
    private static final String[] MELEE_ITEMS = {"survival_instinct:baseball_bat_sword", "survival_instinct:kitchen_knife", "survival_instinct:hunt_knife", "farmersdelight:flint_knife", "farmersdelight:iron_knife"};

    private RaiderProfile() {
    }

    /**
     * Lowest priority lets other listeners run first, so the isCanceled check below sees their
     * final decision.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onJoin(EntityJoinLevelEvent event) {
        // Skips joins where the level's f_46443_ is set (the field ScriptBridge.client returns),
        // cancelled joins and anything that is not an AbstractUnit.
        if (event.getLevel().f_46443_ || event.isCanceled() || !(event.getEntity() instanceof AbstractUnit unit)) return;
        // PMC units that have an owner are left untouched.
        if (unit instanceof PmcUnitEntity pmc && pmc.getOwnerUUID() != null) return;
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(unit.m_6095_());
        // Medics are recognised by exact entity-type id and bypass both the RaiderRules
        // eligibility check and the melee roll.
        boolean medic = key != null && (key.toString().equals("tacz_sewv:ru_medic") || key.toString().equals("tacz_sewv:us_medic"));
        // Units without a registry key or an NpcAppearance faction get no changes at all, not even
        // NVG removal.
        if (key == null || NpcAppearance.faction(unit) == null) return;
        var tags = ScriptBridge.tags(unit);
        // NVG stripping and accessories run on every join, including reloads from disk; only
        // dressing is gated by the OUTFIT marker.
        removeNvg(unit);
        RaiderAccessories.apply(unit);
        if (!tags.m_128471_(OUTFIT)) {
            dress(unit);
            tags.m_128379_(OUTFIT, true);
        }
        // armor_issued is set for every faction unit that reaches here, even one then found
        // ineligible below.
        tags.m_128379_("sewv:armor_issued", true);
        // eligible gets false for hasOwner because owned PMCs already returned above; a non-medic
        // of any other type stops here, dressed but unarmed.
        if (!medic && !RaiderRules.eligible(key.toString(), false)) return;
        // Duty gear is enforced on every join, so a unit tagged medic or armed is re-equipped
        // after a reload too.
        forceDuty(unit);
        // The first-spawn loadout runs once, never for entities loaded from disk; those and
        // already-profiled units go to applyMeleeGoals instead.
        if (!tags.m_128471_(PROFILE) && !event.loadedFromDisk()) {
            // Armed-duty units never roll melee; otherwise a 0-99 roll below
            // RaiderRules.MELEE_PERCENT passes, e.g. 29 yes, 30 no.
            boolean melee = !medic && !tags.m_128461_("aflw_duty").equals("armed") && RaiderRules.melee(unit.m_217043_().m_188503_(100));
            if (melee) {
                var weapon = stack(MELEE_ITEMS[unit.m_217043_().m_188503_(MELEE_ITEMS.length)]);
                // An unregistered weapon id leaves the held item and goals unchanged and MELEE
                // unset.
                if (!weapon.m_41619_()) {
                    equip(unit, EquipmentSlot.MAINHAND, weapon);
                    equip(unit, EquipmentSlot.OFFHAND, ItemStack.f_41583_);
                    tags.m_128379_(MELEE, true);
                    unit.setupRoleGoals();
                }
            }
            // Supplies come after the melee step, so a PMC now holding a melee weapon gets no ammo
            // but still gets food.
            if (unit instanceof PmcUnitEntity) {
                var gun = IGun.getIGunOrNull(unit.m_21205_());
                if (gun != null) TimelessAPI.getCommonGunIndex(gun.getGunId(unit.m_21205_())).ifPresent(index -> {
                    var ammo = index.getGunData().getAmmoId();
                    // Ammo count is the gun's ammo amount clamped to 4..32, e.g. 30 stays 30, 60
                    // becomes 32, 2 becomes 4.
                    if (ammo != null) addPmcSupply(unit, AmmoItemBuilder.create().setId(ammo).setCount(Math.min(32, Math.max(4, index.getGunData().getAmmoAmount()))).build());
                });
                addPmcSupply(unit, stack("minecraft:bread"));
                // Independent rolls: water 65%, bandage 60%, string 50%; bread is always offered.
                if (unit.m_217043_().m_188503_(100) < 65) addPmcSupply(unit, water());
                if (unit.m_217043_().m_188503_(100) < 60) addPmcSupply(unit, stack("survival_instinct:bandage"));
                if (unit.m_217043_().m_188503_(100) < 50) addPmcSupply(unit, stack("minecraft:string"));
            }
            tags.m_128379_("sewv:armor_issued", true);
            tags.m_128379_(PROFILE, true);
        } else applyMeleeGoals(unit);
    }

    /**
     * Acts only on MELEE units: removes gun, cover and tactical goals matched by simple class name
     * plus any existing MeleeAttackGoal, then adds one MeleeAttackGoal at priority 2 with speed
     * 1.15 and the follow-unseen flag on. Removing the old MeleeAttackGoal first keeps repeated
     * calls from stacking duplicates.
     */
    public static void applyMeleeGoals(AbstractUnit unit) {
        if (!ScriptBridge.tags(unit).m_128471_(MELEE)) return;
        var selector = ((MobGoalAccessor) unit).afterfall$getGoals();
        selector.m_262460_(goal -> {
            var name = goal.getClass().getSimpleName();
            return name.equals("RangedGunAttackGoal") || name.equals("MoveToAttackRangeGoal") || name.equals("SeekCoverGoal")
                    || name.equals("PeekFromCoverGoal") || name.equals("TacticalManeuverGoal") || name.equals("TacticalManagerGoal")
                    || goal instanceof MeleeAttackGoal;
        });
        selector.m_25352_(2, new MeleeAttackGoal(unit, 1.15D, true));
    }

    /**
     * Applies the aflw_duty tag: medic and armed both clear MELEE and replace the main-hand item
     * only when it is not already a medical kit or a gun; any other value changes nothing.
     */
    private static void forceDuty(AbstractUnit unit) {
        var tags = ScriptBridge.tags(unit);
        var duty = tags.m_128461_("aflw_duty");
        if (duty.equals("medic")) {
            tags.m_128379_(MELEE, false);
            if (!(unit.m_21205_().m_41720_() instanceof MedicalKitItem)) equip(unit, EquipmentSlot.MAINHAND, stack("superbwarfare:medical_kit"));
        } else if (duty.equals("armed")) {
            tags.m_128379_(MELEE, false);
            if (IGun.getIGunOrNull(unit.m_21205_()) == null) {
                String entity = String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(unit.m_6095_()));
                // Entity type ids containing ruunit get an AK47, others an M4A1, auto fire with 30
                // rounds; a missing key becomes the string "null" and takes the M4A1 branch.
                var gun = GunItemBuilder.create().setId(new ResourceLocation("tacz", entity.contains("ruunit") ? "ak47" : "m4a1")).setFireMode(FireMode.AUTO).setAmmoCount(30).build();
                equip(unit, EquipmentSlot.MAINHAND, gun);
            }
        }
    }

    /**
     * Clears all four armour slots first, then equips each outfit piece into the slot its
     * ArmorItem declares; non-armour or unregistered ids are skipped, leaving that slot empty.
     * OutfitPalette.outfit gets three random indices, one each for the tops, legs and boots
     * tables.
     */
    private static void dress(AbstractUnit unit) {
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (var slot : slots) equip(unit, slot, ItemStack.f_41583_);
        for (String id : OutfitPalette.outfit(unit.m_217043_().m_188503_(OutfitPalette.TOPS.length), unit.m_217043_().m_188503_(OutfitPalette.LEGS.length), unit.m_217043_().m_188503_(OutfitPalette.BOOTS.length))) {
            var item = stack(id);
            if (item.m_41720_() instanceof ArmorItem armor) equip(unit, armor.m_40402_(), item);
        }
        // 40% of units also get a random hat, which replaces any head piece equipped above.
        if (unit.m_217043_().m_188503_(100) < 40) {
            var hat = stack(OutfitPalette.HATS[unit.m_217043_().m_188503_(OutfitPalette.HATS.length)]);
            if (hat.m_41720_() instanceof ArmorItem) equip(unit, EquipmentSlot.HEAD, hat);
        }
    }

    /**
     * Empties each curio slot, regular and cosmetic, and each equipment slot whose stack
     * NvgSupport.isPoolStack reports; units without a curios inventory get only the equipment
     * pass.
     */
    private static void removeNvg(AbstractUnit unit) {
        var curios = CuriosApi.getCuriosInventory(unit).orElse(null);
        if (curios != null) for (var handler : curios.getCurios().values()) for (IDynamicStackHandler stacks : List.of(handler.getStacks(), handler.getCosmeticStacks())) for (int index = 0; index < stacks.getSlots(); index++) if (NvgSupport.isPoolStack(stacks.getStackInSlot(index))) stacks.setStackInSlot(index, ItemStack.f_41583_);
        for (EquipmentSlot slot : EquipmentSlot.values()) if (NvgSupport.isPoolStack(unit.m_6844_(slot))) equip(unit, slot, ItemStack.f_41583_);
    }

    /**
     * Unparsable or unregistered ids give ItemStack.f_41583_ instead of throwing, so callers test
     * the result with m_41619_.
     */
    private static ItemStack stack(String id) {
        var rl = ResourceLocation.m_135820_(id);
        return rl == null || !ForgeRegistries.ITEMS.containsKey(rl) ? ItemStack.f_41583_ : new ItemStack(ForgeRegistries.ITEMS.getValue(rl));
    }

    /**
     * Maps the slot onto handler indices: main hand 0, offhand 1, armour 2 plus m_20749_, e.g. an
     * index of 3 gives 5. Falls back to m_8061_ when the handler is missing, not modifiable or too
     * small.
     */
    private static void equip(AbstractUnit unit, EquipmentSlot slot, ItemStack stack) {
        var handler = unit.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        int index = slot == EquipmentSlot.MAINHAND ? 0 : slot == EquipmentSlot.OFFHAND ? 1 : 2 + slot.m_20749_();
        if (handler instanceof IItemHandlerModifiable modifiable && index < modifiable.getSlots()) modifiable.setStackInSlot(index, stack);
        else unit.m_8061_(slot, stack);
    }

    /**
     * Inserts from handler slot 6 upward, carrying the remainder forward until it is used up or
     * slots run out, so supplies stay clear of equip's indices 0-5; any leftover is dropped.
     */
    private static void addPmcSupply(AbstractUnit unit, ItemStack stack) {
        if (stack.m_41619_()) return;
        var handler = unit.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        if (handler == null) return;
        for (int slot = 6; slot < handler.getSlots() && !stack.m_41619_(); slot++) stack = handler.insertItem(slot, stack, false);
    }

    /**
     * A potion stack whose Potion tag names minecraft:water.
     */
    private static ItemStack water() {
        var stack = stack("minecraft:potion");
        var tag = new CompoundTag();
        tag.m_128359_("Potion", "minecraft:water");
        stack.m_41751_(tag);
        return stack;
    }
}
