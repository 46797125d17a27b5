/*
 * A fixed set of removed item ids with two lookups: contains checks a string id, and hidden
 * resolves an item's registry key first.
 */
package com.ixrefen.compat;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/** Ids of items removed from the pack, looked up by id or by item. */
public final class RemovedPackItems {
    public static final Set<String> IDS = Set.of(
            "infectious:bandage",
            "wardrobe:backpack", "wardrobe:large_backpack", "wardrobe:travel_backpack",
            "wardrobe:backpack_block", "wardrobe:large_backpack_block",
            "wardrobe:travel_backpack_block");

    private RemovedPackItems() {
    }

    public static boolean contains(String id) {
        return IDS.contains(id);
    }

    /**
     * Items with no registry key count as not hidden.
     */
    public static boolean hidden(Item item) {
        var key = ForgeRegistries.ITEMS.getKey(item);
        return key != null && contains(key.toString());
    }
}
