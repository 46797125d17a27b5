/*
 * Equips enemy units with random bag and mask curios and decides which of those drop on death.
 * apply rolls once per unit, filling only empty "back" and "head" slots from NpcAppearance.BAGS
 * and MASKS. capture stores the result of drops as an NBT snapshot in the unit's ScriptBridge tag
 * when it dies. Later calls to drops return that snapshot instead of reading the live slots.
 * clearTransferred empties those slots of recognised accessories. Units with no faction get no
 * drops and no clearing.
 */
package com.ixrefen.compat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RaiderAccessories {
    private RaiderAccessories() {
    }

    /**
     * An id that cannot be parsed or is not registered gives the empty stack rather than null, so
     * callers test for emptiness.
     */
    public static ItemStack stack(String id) {
        ResourceLocation value = ResourceLocation.m_135820_(id);
        return value != null && ForgeRegistries.ITEMS.containsKey(value)
                ? new ItemStack(ForgeRegistries.ITEMS.getValue(value)) : ItemStack.f_41583_;
    }

    /**
     * Reads only the first stack of the slot type. A missing Curios inventory, an unknown slot
     * type or zero slots all give the empty stack.
     */
    public static ItemStack equipped(LivingEntity entity, String slot) {
        ICuriosItemHandler handler = CuriosApi.getCuriosInventory(entity).orElse(null);
        if (handler == null) return ItemStack.f_41583_;
        ICurioStacksHandler stacks = handler.getStacksHandler(slot).orElse(null);
        return stacks == null || stacks.getSlots() < 1 ? ItemStack.f_41583_ : stacks.getStacks().getStackInSlot(0);
    }

    public static void apply(AbstractUnit unit) {
        CompoundTag tag = ScriptBridge.tags(unit);
        if (tag.m_128471_("afterfall_accessories_v1")) return;
        ICuriosItemHandler handler = CuriosApi.getCuriosInventory(unit).orElse(null);
        if (handler == null) return;
        // 60% chance of a bag index 1 to 3 and 35% chance of a mask index 1 to 4. Index 0 means
        // none and is skipped below, so entry 0 of BAGS and MASKS is never placed here.
        int bag = unit.m_217043_().m_188503_(100) < 60 ? 1 + unit.m_217043_().m_188503_(3) : 0;
        int mask = unit.m_217043_().m_188503_(100) < 35 ? 1 + unit.m_217043_().m_188503_(4) : 0;
        for (String slot : List.of("back", "head")) {
            int index = slot.equals("back") ? bag : mask;
            if (index == 0) continue;
            ICurioStacksHandler stacks = handler.getStacksHandler(slot).orElse(null);
            // An occupied or missing slot is skipped, so existing gear is never replaced.
            if (stacks == null || stacks.getSlots() < 1 || !stacks.getStacks().getStackInSlot(0).m_41619_()) continue;
            ItemStack stack = stack(slot.equals("back") ? NpcAppearance.BAGS[index] : NpcAppearance.MASKS[index]);
            if (stack.m_41619_()) continue;
            stacks.getStacks().setStackInSlot(0, stack);
            // Records the chosen index under a per-slot key, e.g. afterfall_bag = 2.
            tag.m_128405_(slot.equals("back") ? "afterfall_bag" : "afterfall_mask", index);
        }
        // Set even when nothing was placed, so each unit rolls only once.
        tag.m_128379_("afterfall_accessories_v1", true);
    }

    public static List<ItemStack> drops(AbstractUnit unit) {
        List<ItemStack> drops = new ArrayList<>();
        if (NpcAppearance.faction(unit) == null) return drops;
        CompoundTag tag = ScriptBridge.tags(unit);
        // Once a snapshot exists it is returned (minus hidden items) without looking at the live
        // slots.
        if (tag.m_128441_("afterfall_accessory_snapshot")) {
            // List type 10 is the NBT compound tag, matching what capture writes.
            ListTag list = tag.m_128437_("afterfall_accessory_snapshot", 10);
            for (int i = 0; i < list.size(); i++) drops.add(ItemStack.m_41712_(list.m_128728_(i)));
            drops.removeIf(stack -> RemovedPackItems.hidden(stack.m_41720_()));
            return drops;
        }
        for (String slot : List.of("back", "head")) {
            ItemStack stack = equipped(unit, slot);
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            // Only items whose id is listed in BAGS or MASKS count; other curios in these slots
            // are ignored, and copies are returned.
            if (id != null && Stream.concat(Arrays.stream(NpcAppearance.BAGS), Arrays.stream(NpcAppearance.MASKS))
                    .anyMatch(id.toString()::equals)) drops.add(stack.m_41777_());
        }
        drops.removeIf(stack -> RemovedPackItems.hidden(stack.m_41720_()));
        return drops;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void capture(LivingDeathEvent event) {
        // Skipped on the client-side level, for non-unit entities, and for units without a
        // faction.
        if (event.getEntity().m_9236_().f_46443_ || !(event.getEntity() instanceof AbstractUnit unit)
                || NpcAppearance.faction(unit) == null) return;
        CompoundTag tag = ScriptBridge.tags(unit);
        // The old snapshot must be removed first, because drops returns any existing snapshot
        // instead of reading the current slots.
        tag.m_128473_("afterfall_accessory_snapshot");
        ListTag list = new ListTag();
        for (ItemStack stack : drops(unit)) list.add(stack.m_41739_(new CompoundTag()));
        tag.m_128365_("afterfall_accessory_snapshot", list);
    }

    /**
     * Empties slot 0 of "back" and "head" only when it holds a BAGS or MASKS item; any other curio
     * stays in place.
     */
    public static void clearTransferred(AbstractUnit unit) {
        if (NpcAppearance.faction(unit) == null) return;
        ICuriosItemHandler handler = CuriosApi.getCuriosInventory(unit).orElse(null);
        if (handler == null) return;
        for (String slot : List.of("back", "head")) {
            ICurioStacksHandler stacks = handler.getStacksHandler(slot).orElse(null);
            ItemStack stack = equipped(unit, slot);
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (stacks != null && stacks.getSlots() > 0 && id != null && Stream.concat(Arrays.stream(NpcAppearance.BAGS), Arrays.stream(NpcAppearance.MASKS))
                    .anyMatch(id.toString()::equals)) stacks.getStacks().setStackInSlot(0, ItemStack.f_41583_);
        }
    }
}
