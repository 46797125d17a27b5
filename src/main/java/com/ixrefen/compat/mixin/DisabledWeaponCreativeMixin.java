/*
 * Filters items added to a vanilla creative tab by cancelling the display builder's m_246267_ at
 * its head. The three tests short-circuit in order: m_41619_ on the stack, then
 * SuperbWeaponPolicy.playerForbidden and RemovedPackItems.hidden on the stack's m_41720_ item. Any
 * true result cancels the call, and the stack is not added.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.RemovedPackItems;
import com.ixrefen.compat.SuperbWeaponPolicy;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips empty, player-forbidden and removed items when a creative tab
 * builds its contents.
 */
@Mixin(targets = "net.minecraft.world.item.CreativeModeTab$ItemDisplayBuilder")
public abstract class DisabledWeaponCreativeMixin {

    @Inject(method = "m_246267_(Lnet/minecraft/world/item/ItemStack;"
                    + "Lnet/minecraft/world/item/CreativeModeTab$TabVisibility;)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void afterfall$skipDisabled(ItemStack stack, @Coerce Object visibility,
                                        CallbackInfo callback) {
        // The visibility argument is taken as Object through @Coerce, so the handler never names
        // that type; it plays no part in the decision.
        if (stack.m_41619_()
                || SuperbWeaponPolicy.playerForbidden(stack.m_41720_())
                || RemovedPackItems.hidden(stack.m_41720_())) {
            callback.cancel();
        }
    }
}
