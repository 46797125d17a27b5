// Stand-in for Backpacked's ModItems: the backpack item entry.
package com.mrcrayfish.backpacked.core;

import com.mrcrayfish.backpacked.item.BackpackItem;
import net.minecraft.world.item.Item;

import java.util.function.Supplier;

public class ModItems {
    private static BackpackItem backpack;

    /**
     * Built on first call and never registered, unlike Backpacked's registered item.
     */
    public static final Supplier<BackpackItem> BACKPACK = () -> {
        synchronized (ModItems.class) {
            if (backpack == null) backpack = new BackpackItem(new Item.Properties());
            return backpack;
        }
    };
}
