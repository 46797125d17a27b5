/*
 * Hooks TaCZ's onClickInput listener at HEAD and returns early for use-item interactions when
 * MeleeStorageInput.lookingAtGunStorage is true. The check receives whether the event's hand is
 * the main hand.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.MeleeStorageInput;
import com.tacz.guns.client.event.ClientPreventGunClick;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.client.event.InputEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips TaCZ's click prevention for use input while gun storage is under the crosshair.
 */
@Mixin(value = ClientPreventGunClick.class, remap = false)
public abstract class GunStorageClickMixin {
    @Inject(method = "onClickInput", at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$gunStorageFirst(InputEvent.InteractionKeyMappingTriggered event, CallbackInfo ci) {
        // Attack and pick-block triggers fail isUseItem and always reach TaCZ. An off-hand use
        // passes false to the storage check.
        if (event.isUseItem() && MeleeStorageInput.lookingAtGunStorage(
                event.getHand() == InteractionHand.MAIN_HAND)) {
            ci.cancel();
        }
    }
}
