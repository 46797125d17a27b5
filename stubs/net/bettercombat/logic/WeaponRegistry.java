// Stand-in for Better Combat's weapon registry: attributes registered per item.
package net.bettercombat.logic;

import java.util.HashMap;
import java.util.Map;
import net.bettercombat.api.WeaponAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class WeaponRegistry {
    private static final Map<Item, WeaponAttributes> ATTRIBUTES = new HashMap<>();

    public static void register(Item item, WeaponAttributes attributes) { ATTRIBUTES.put(item, attributes); }

    public static WeaponAttributes getAttributes(ItemStack stack) {
        return stack == null ? null : ATTRIBUTES.get(stack.m_41720_());
    }
}
