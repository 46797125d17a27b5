// Stand-in for TaCZ's gun item: stores gun id, fire mode and ammo count in the stack tag.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.FireMode;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GunItem extends Item implements IGun {
    private static GunItem instance;

    public GunItem(Item.Properties properties) { super(properties); }

    public static synchronized GunItem get() {
        if (instance == null) instance = new GunItem(new Item.Properties());
        return instance;
    }

    @Override public ResourceLocation getGunId(ItemStack stack) {
        String id = stack.m_41783_() == null ? "" : stack.m_41783_().m_128461_("GunId");
        return id.isEmpty() ? null : new ResourceLocation(id);
    }

    public void setGunId(ItemStack stack, ResourceLocation gunId) {
        stack.m_41784_().m_128359_("GunId", String.valueOf(gunId));
    }

    public void setFireMode(ItemStack stack, FireMode mode) {
        stack.m_41784_().m_128359_("GunFireMode", mode.name());
    }

    public void setCurrentAmmoCount(ItemStack stack, int count) {
        stack.m_41784_().m_128405_("GunCurrentAmmoCount", count);
    }
}
