/*
 * Cancels the click handler at its head for use-item clicks while MeleeStorageInput reports
 * storage under the crosshair, so that handler does not act on the click. Attack clicks and clicks
 * away from storage run the handler unchanged.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.MeleeStorageInput;

import me.xjqsh.lrtactical.client.ClientEventsHandler;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.client.event.InputEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Crosshair over storage: the use click is left to the storage instead of the melee handler.
@Mixin(value = ClientEventsHandler.class, remap = false)
public abstract class MeleeStorageClickMixin {
    @Inject(method = "onClickInput", at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$storageFirst(InputEvent.InteractionKeyMappingTriggered event, CallbackInfo ci) {
        // Attack and pick triggers return here untouched.
        if (!event.isUseItem()) {
            return;
        }

        // The argument tells MeleeStorageInput whether the click came from the main hand; off-hand
        // clicks pass false.
        if (MeleeStorageInput.lookingAtStorage(event.getHand() == InteractionHand.MAIN_HAND)) {
            ci.cancel();
        }
    }
}
