/*
 * Short-circuits two BackpackItem queries at their head with fixed answers, so the original bodies
 * never run for any stack.
 */
package com.ixrefen.compat.mixin;

import com.mrcrayfish.backpacked.common.backpack.UnlockableSlots;
import com.mrcrayfish.backpacked.item.BackpackItem;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Removes Backpacked's augment bays: every backpack reports zero maximum
 * bays and no unlockable bay slots.
 */
@Mixin(value = BackpackItem.class, remap = false)
public abstract class BackpackAugmentBaysMixin {

    @Inject(method = "getMaxAugmentBays", at = @At("HEAD"), cancellable = true)
    private void afterfall$noBays(ItemStack stack, CallbackInfoReturnable<Integer> info) {
        // The stack argument is not consulted, so every backpack reports 0.
        info.setReturnValue(0);
    }

    @Inject(method = "getUnlockableAugmentBays", at = @At("HEAD"), cancellable = true)
    private void afterfall$lockedBays(ItemStack stack, CallbackInfoReturnable<UnlockableSlots> info) {
        // Each call returns a fresh UnlockableSlots built with 0 rather than a shared instance.
        info.setReturnValue(new UnlockableSlots(0));
    }
}
