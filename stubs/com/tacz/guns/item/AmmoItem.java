// Stand-in for TaCZ's ammo item: stores the ammo id in the stack tag.
package com.tacz.guns.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AmmoItem extends Item {
    private static AmmoItem instance;

    public AmmoItem(Item.Properties properties) { super(properties); }

    public static synchronized AmmoItem get() {
        if (instance == null) instance = new AmmoItem(new Item.Properties());
        return instance;
    }

    public void setAmmoId(ItemStack stack, ResourceLocation id) {
        stack.m_41784_().m_128359_("AmmoId", String.valueOf(id));
    }
}
