// Stand-in for TaCZ's GunItemBuilder: builds a gun stack with id, fire mode and ammo count.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.item.GunItem;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class GunItemBuilder {
    private ResourceLocation id;
    private FireMode fireMode;
    private int ammoCount;

    private GunItemBuilder() {}

    public static GunItemBuilder create() { return new GunItemBuilder(); }

    public GunItemBuilder setId(ResourceLocation id) { this.id = id; return this; }

    public GunItemBuilder setFireMode(FireMode fireMode) { this.fireMode = fireMode; return this; }

    public GunItemBuilder setAmmoCount(int ammoCount) { this.ammoCount = ammoCount; return this; }

    public ItemStack build() {
        GunItem item = GunItem.get();
        ItemStack stack = new ItemStack(item, 1);
        item.setGunId(stack, id);
        if (fireMode != null) item.setFireMode(stack, fireMode);
        item.setCurrentAmmoCount(stack, ammoCount);
        return stack;
    }
}
