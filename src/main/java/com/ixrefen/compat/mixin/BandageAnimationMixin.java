/*
 * Adds the IConsumable and IAnimationItem interfaces to both survivalinstinct bandage item classes
 * and supplies fixed afterfall animation ids chosen by item class. The ids are read-only: setId
 * ignores its input, getDisplayId mirrors getId, and the draw and put-away times are zero.
 */
package com.ixrefen.compat.mixin;

import com.tacz.guns.api.item.IAnimationItem;

import me.xjqsh.lrtactical.api.item.IConsumable;

import net.mcreator.survivalinstinct.item.HomemadeBandageItem;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Makes the survival bandages usable as consumables with their own
 * animation ids.
 */
@Mixin(targets = {
        "net.mcreator.survivalinstinct.item.BandageItem",
        "net.mcreator.survivalinstinct.item.HomemadeBandageItem"
}, remap = false)
public abstract class BandageAnimationMixin implements IConsumable, IAnimationItem {
    @Override
    public ResourceLocation getId(ItemStack stack) {
        // A HomemadeBandageItem gets consumable/homemade_bandage. Any other item, BandageItem
        // included, falls through to consumable/survival_bandage.
        return new ResourceLocation("afterfall",
                stack.m_41720_() instanceof HomemadeBandageItem
                        ? "consumable/homemade_bandage"
                        : "consumable/survival_bandage");
    }

    @Override
    public ResourceLocation getDisplayId(ItemStack stack) {
        return getId(stack);
    }

    @Override
    public void setId(ItemStack stack, ResourceLocation id) {
        // Ids are fixed by item type.
    }

    @Override
    public boolean isSame(ItemStack current, ItemStack previous) {
        // Two stacks count as the same when they hold the identical item object, whatever their
        // counts or tags.
        return current.m_41720_() == previous.m_41720_();
    }

    @Override
    public int getDrawTime(ItemStack stack) {
        return 0;
    }

    @Override
    public int getPutAwayTime(ItemStack stack) {
        return 0;
    }
}
