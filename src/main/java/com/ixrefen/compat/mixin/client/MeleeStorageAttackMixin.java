/*
 * Intercepts the special-attack key handler at its head and, when MeleeStorageInput reports
 * storage under the crosshair, drains that key's pending presses and cancels the handler;
 * otherwise the handler runs unchanged.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.MeleeStorageInput;

import me.xjqsh.lrtactical.client.input.AttackKeys;

import net.minecraftforge.client.event.InputEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Suppresses the special attack while the crosshair is on storage.
@Mixin(value = AttackKeys.class, remap = false)
public abstract class MeleeStorageAttackMixin {
    @Inject(method = "onSpAttack", at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$storageNotHeavyAttack(InputEvent.MouseButton.Post event, CallbackInfo ci) {
        // Passes true, the same value the click mixin passes for a main-hand click.
        if (!MeleeStorageInput.lookingAtStorage(true)) {
            return;
        }

        // Consume the queued presses.
        while (AttackKeys.SPECIAL_ATTACK.m_90859_()) {
        }

        // Cancelling only after the drain means neither this event nor a later one acts on these
        // presses.
        ci.cancel();
    }
}
