// Stand-in for Backpacked's BackpackItem: the backpack item type (mixin target).
package com.mrcrayfish.backpacked.item;

import net.minecraft.world.item.Item;

public class BackpackItem extends Item {
    public BackpackItem(Item.Properties properties) { super(properties); }
}
