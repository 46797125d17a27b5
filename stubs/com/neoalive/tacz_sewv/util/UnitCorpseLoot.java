// Stand-in for tacz_sewv's UnitCorpseLoot: loot fill records, hidden-item filter and PMC handler slots.
package com.neoalive.tacz_sewv.util;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UnitCorpseLoot {
    private static final Set<Item> HIDDEN = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, ItemStack[]> PMC_HANDLERS = new ConcurrentHashMap<>();

    public record Fill(ItemStack[] main, ItemStack[] armor, ItemStack offhand, List<ItemStack> additional,
                       ItemStack[] equipment) {
    }

    public record PmcSnapshot(ItemStack[] handlerSlots) {
    }

    /** Empty for hidden items, otherwise the stack itself. */
    public static ItemStack sanitizeLootStack(ItemStack stack) {
        if (stack == null || stack.m_41619_() || HIDDEN.contains(stack.m_41720_())) return ItemStack.f_41583_;
        return stack;
    }

    public static ItemStack[] pmcHandler(AbstractUnit unit, int size) {
        return PMC_HANDLERS.computeIfAbsent(unit.m_20148_(), id -> {
            ItemStack[] slots = new ItemStack[size];
            Arrays.fill(slots, ItemStack.f_41583_);
            return slots;
        });
    }

    public static void clearPmcHandler(AbstractUnit unit) {
        ItemStack[] slots = PMC_HANDLERS.get(unit.m_20148_());
        if (slots != null) Arrays.fill(slots, ItemStack.f_41583_);
    }
}
