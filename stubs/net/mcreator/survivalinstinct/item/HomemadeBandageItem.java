// Stand-in for Survival Instinct's HomemadeBandageItem: a plain item type the mod checks with instanceof.
package net.mcreator.survivalinstinct.item;

import net.minecraft.world.item.Item;

public class HomemadeBandageItem extends Item {
    public HomemadeBandageItem(Item.Properties properties) { super(properties); }
}
