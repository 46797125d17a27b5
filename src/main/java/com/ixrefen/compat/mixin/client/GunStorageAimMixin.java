/*
 * Both hooks pass true to MeleeStorageInput.lookingAtGunStorage. The press hook can cancel TaCZ's
 * aim start. The redirect in onAimHoldingPreInput rewrites the m_90857_ result that the method
 * reads from the key mapping.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.MeleeStorageInput;
import com.mojang.blaze3d.platform.InputConstants;
import com.tacz.guns.client.input.AimKey;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.InputEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When aim and use share a key, gun storage under the crosshair takes both the aim press and the held aim input.
 */
@Mixin(value = AimKey.class, remap = false)
public abstract class GunStorageAimMixin {
    @Inject(method = "onAimPress", at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$storageInsteadOfAim(InputEvent.MouseButton.Post event, CallbackInfo ci) {
        // All four must hold: a PRESS action rather than a release or repeat, a button matched by
        // AIM_KEY's m_90830_, a shared aim and use key, and gun storage under the crosshair.
        // Otherwise the press reaches TaCZ.
        if (event.getAction() == InputConstants.PRESS
                && AimKey.AIM_KEY.m_90830_(event.getButton())
                && MeleeStorageInput.sharedAimUseKey()
                && MeleeStorageInput.lookingAtGunStorage(true)) {
            ci.cancel();
        }
    }

    @Redirect(method = "onAimHoldingPreInput", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/KeyMapping;m_90857_()Z"), require = 1)
    private static boolean afterfall$storagePriorityHeldAim(KeyMapping key) {
        boolean held = key.m_90857_();
        // A key that is not held returns false without checking storage.
        if (!held) return false;
        boolean shared = MeleeStorageInput.sharedAimUseKey();
        // Worked cases: held and not shared returns true at once. Held and shared returns whatever
        // effectiveAimInput gives for the current storage check.
        return !shared || MeleeStorageInput.effectiveAimInput(true, true,
                MeleeStorageInput.lookingAtGunStorage(true));
    }
}
