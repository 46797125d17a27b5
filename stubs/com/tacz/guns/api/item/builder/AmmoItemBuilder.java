// Stand-in for TaCZ's AmmoItemBuilder: builds an ammo stack with the given id and count.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.item.AmmoItem;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class AmmoItemBuilder {
    private ResourceLocation id;
    private int count = 1;

    private AmmoItemBuilder() {}

    public static AmmoItemBuilder create() { return new AmmoItemBuilder(); }

    public AmmoItemBuilder setId(ResourceLocation id) { this.id = id; return this; }

    public AmmoItemBuilder setCount(int count) { this.count = count; return this; }

    public ItemStack build() {
        AmmoItem item = AmmoItem.get();
        ItemStack stack = new ItemStack(item, count);
        item.setAmmoId(stack, id);
        return stack;
    }
}
