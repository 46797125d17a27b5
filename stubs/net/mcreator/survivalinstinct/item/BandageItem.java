// Stand-in for Survival Instinct's BandageItem: a plain item type the mod checks with instanceof.
package net.mcreator.survivalinstinct.item;

import net.minecraft.world.item.Item;

public class BandageItem extends Item {
    public BandageItem(Item.Properties properties) { super(properties); }
}
