/*
 * Runs the same three-part test as DisabledWeaponCreativeMixin inside a synthetic lambda of
 * ForgeHooks.onCreativeModeTabBuildContents, which receives the entries map, the stack and its
 * visibility. Cancelling at the head of that lambda skips the rest of its body for that stack. The
 * lambda is matched by its generated name and full descriptor, and require = 1 turns a mismatch
 * into an error.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.RemovedPackItems;
import com.ixrefen.compat.SuperbWeaponPolicy;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the same creative tab filter to entries added through Forge's
 * creative tab contents hook.
 */
@Mixin(value = ForgeHooks.class, remap = false)
public abstract class DisabledWeaponForgeCreativeMixin {

    /**
     * Both coerced parameters are unused; only the stack decides.
     */
    @Inject(method = "lambda$onCreativeModeTabBuildContents$17("
                    + "Lnet/minecraftforge/common/util/MutableHashedLinkedMap;"
                    + "Lnet/minecraft/world/item/ItemStack;"
                    + "Lnet/minecraft/world/item/CreativeModeTab$TabVisibility;)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$skipDisabled(
            @Coerce Object entries,
            ItemStack stack,
            @Coerce Object visibility,
            CallbackInfo callback) {
        // m_41619_ is checked first, and with DisabledSuperbWeaponStackMixin applied it is already
        // true for items SuperbWeaponPolicy.blocked accepts.
        if (stack.m_41619_()
                || SuperbWeaponPolicy.playerForbidden(stack.m_41720_())
                || RemovedPackItems.hidden(stack.m_41720_())) {
            callback.cancel();
        }
    }
}
