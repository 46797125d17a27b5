/*
 * Builds lrtactical melee items for raider units and migrates old raider weapons to them. make
 * creates a stack of the "lrtactical:melee" carrier item and sets its weapon id. migrate gives an
 * eligible unit a random POOL weapon, then marks it done so it runs only once.
 */
package com.ixrefen.compat;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.registries.ForgeRegistries;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

public final class RaiderMeleeWeapons {
    /**
     * make drops the namespace, so "aflw_melee:fire_axe" becomes lrtactical:fire_axe.
     */
    public static final String[] POOL = {"aflw_melee:baseball_bat", "aflw_melee:wooden_baseball_bat",
            "aflw_melee:fire_axe", "aflw_melee:hardened_katana", "aflw_melee:dagger"};

    public static ItemStack make(String id) {
        Item carrier = ForgeRegistries.ITEMS.getValue(new ResourceLocation("lrtactical:melee"));
        if (carrier == null) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(carrier);
        IMeleeWeapon weapon = IMeleeWeapon.of(stack);
        if (weapon == null) return ItemStack.f_41583_;
        weapon.setId(stack, new ResourceLocation("lrtactical", id.substring(id.indexOf(':') + 1)));
        // The empty stack is returned when the id resolves to no melee index, as well as when the
        // carrier or the weapon view is missing.
        return weapon.getMeleeIndex(stack).isEmpty() ? ItemStack.f_41583_ : stack;
    }

    public static void migrate(AbstractUnit unit) {
        CompoundTag tag = ScriptBridge.tags(unit);
        // Only units already marked with the v1 raider flag and not yet with the v2 flag are
        // migrated.
        if (!tag.m_128471_("afterfall_raider_melee_v1") || tag.m_128471_("aflw_melee_weapons_v2")) return;
        ItemStack hand = unit.m_21205_();
        // A held melee weapon that MeleeStyles does not map is kept, and the unit is marked as
        // done.
        if (IMeleeWeapon.of(hand) != null && !MeleeStyles.mapped(hand)) {
            tag.m_128379_("aflw_melee_weapons_v2", true);
            return;
        }
        ItemStack weapon = make(POOL[unit.m_217043_().m_188503_(POOL.length)]);
        // A failed build leaves the v2 flag unset, so a later call tries again.
        if (weapon.m_41619_()) return;
        IItemHandler items = unit.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        // Prefers slot 0 of a modifiable item handler and otherwise sets the main hand.
        if (items instanceof IItemHandlerModifiable modifiable && items.getSlots() > 0)
            modifiable.setStackInSlot(0, weapon);
        else unit.m_8061_(EquipmentSlot.MAINHAND, weapon);
        tag.m_128379_("aflw_melee_weapons_v2", true);
    }
}
