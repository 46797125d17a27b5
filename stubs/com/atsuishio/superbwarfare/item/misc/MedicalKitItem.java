// Stand-in for Superb Warfare's MedicalKitItem: an item type the mod checks with instanceof.
package com.atsuishio.superbwarfare.item.misc;

import net.minecraft.world.item.Item;

public class MedicalKitItem extends Item {
    public MedicalKitItem(Item.Properties properties) { super(properties); }
}
