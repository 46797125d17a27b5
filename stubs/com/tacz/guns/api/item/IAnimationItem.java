// Stand-in for TaCZ's IAnimationItem: items that carry an animated display id.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IAnimationItem {
    ResourceLocation getId(ItemStack stack);

    ResourceLocation getDisplayId(ItemStack stack);

    void setId(ItemStack stack, ResourceLocation id);

    boolean isSame(ItemStack stack, ItemStack other);

    int getDrawTime(ItemStack stack);

    int getPutAwayTime(ItemStack stack);
}
