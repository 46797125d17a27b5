/*
 * During Items' static initializer, each SwordItem constructor call is redirected to build an
 * AnimatedVanillaSwordItem, so the swords registered there are the subclass.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.AnimatedVanillaSwordItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = Items.class, remap = false)
public abstract class VanillaSwordAnimationMixin {

    /**
     * Replaces each of the six vanilla swords built in the Items initializer
     * with the animated subclass.
     */
    @Redirect(method = "<clinit>", at = @At(value = "NEW",
            target = "net/minecraft/world/item/SwordItem"), require = 6, allow = 6)
    private static SwordItem afterfall$vanillaSword(Tier tier, int attackDamage,
            float attackSpeed, Item.Properties properties) {
        // Arguments pass through unchanged, so tier, damage and speed match; only the item class
        // differs.
        return new AnimatedVanillaSwordItem(tier, attackDamage, attackSpeed, properties);
    }
}
