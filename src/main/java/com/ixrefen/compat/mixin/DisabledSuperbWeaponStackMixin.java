/*
 * Makes ItemStack.m_41619_ return true for any stack whose item, read from the shadowed f_41589_
 * field, is blocked by SuperbWeaponPolicy; other stacks run the original check. The creative tab
 * filters in this package test m_41619_ first, so blocked items are also dropped there through
 * this override.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.SuperbWeaponPolicy;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class DisabledSuperbWeaponStackMixin {

    @Shadow
    @Final
    private Item f_41589_;

    @Inject(method = "m_41619_()Z", at = @At("HEAD"),
            cancellable = true, remap = false)
    private void afterfall$disabledWeapon(CallbackInfoReturnable<Boolean> callback) {
        if (SuperbWeaponPolicy.blocked(f_41589_)) {
            callback.setReturnValue(true);
        }
    }
}
