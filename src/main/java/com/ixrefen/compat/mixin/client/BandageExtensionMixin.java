/*
 * Intercepts the static IClientItemExtensions.of lookup so BandageItem and HomemadeBandageItem
 * both resolve to BandageRenderer.EXTENSION, unless BandageRenderer.useNative returns true. In
 * that case, and for every other item, the original lookup runs.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.BandageRenderer;

import net.mcreator.survivalinstinct.item.BandageItem;
import net.mcreator.survivalinstinct.item.HomemadeBandageItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = IClientItemExtensions.class, remap = false)
public interface BandageExtensionMixin {
    @Inject(
            method = "of(Lnet/minecraft/world/item/Item;)Lnet/minecraftforge/client/extensions/common/IClientItemExtensions;",
            at = @At("HEAD"),
            cancellable = true,
            require = 1)
    private static void afterfall$bandage(
            Item item,
            CallbackInfoReturnable<IClientItemExtensions> model) {
        // Both checks run on every call with no caching here, so a change in useNative affects the
        // next lookup.
        if ((item instanceof BandageItem || item instanceof HomemadeBandageItem)
                && !BandageRenderer.useNative()) {
            model.setReturnValue(BandageRenderer.EXTENSION);
        }
    }
}
