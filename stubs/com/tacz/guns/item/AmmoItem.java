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

    public ResourceLocation getAmmoId(ItemStack stack) {
        String id = stack.m_41783_() == null ? "" : stack.m_41783_().m_128461_("AmmoId");
        return id.isEmpty() ? null : new ResourceLocation(id);
    }

    public void setAmmoId(ItemStack stack, ResourceLocation id) {
        stack.m_41784_().m_128359_("AmmoId", String.valueOf(id));
    }
}
