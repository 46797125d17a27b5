/*
 * Intercepts the static IClientItemExtensions.of lookup at HEAD. Every caller asking for an item's
 * client extensions receives the shared MappedMeleeRenderer.EXTENSION when useNative is false and
 * MeleeStyles.mapped accepts the item.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.MeleeStyles;
import com.ixrefen.compat.client.MappedMeleeRenderer;

import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Returns the mapped melee renderer from Forge's client item extension lookup for mapped items,
 * unless the native renderer is in use.
 */
@Mixin(value = IClientItemExtensions.class, remap = false)
public interface MappedMeleeExtensionMixin {
    @Inject(method = "of(Lnet/minecraft/world/item/Item;)Lnet/minecraftforge/client/extensions/common/IClientItemExtensions;",
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$renderer(Item item, CallbackInfoReturnable<IClientItemExtensions> reply) {
        // useNative is checked first, so while it is true mapped is never called and every item
        // goes through Forge's normal lookup.
        if (!MappedMeleeRenderer.useNative() && MeleeStyles.mapped(item)) {
            reply.setReturnValue(MappedMeleeRenderer.EXTENSION);
        }
    }
}
