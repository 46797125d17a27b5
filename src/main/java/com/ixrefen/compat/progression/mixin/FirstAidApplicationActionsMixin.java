/*
 * Brackets the lambda that the First Aid handler runs for MessageApplyHealingItem.
 * MedicineActions.firstAidBegin is called at its start and firstAidEnd at its return, so work done
 * while the healing item is applied falls between the two calls.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.actions.MedicineActions;

import ichttt.mods.firstaid.common.network.MessageApplyHealingItem;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The handler is a nested class, so it is targeted by its binary name string.
 */
@Mixin(targets = "ichttt.mods.firstaid.common.network.MessageApplyHealingItem$Handler", remap = false)
public abstract class FirstAidApplicationActionsMixin {

    /**
     * The lambda's generated name must match exactly, and require = 1 fails application if it is
     * absent.
     */
    @Inject(method = "lambda$onMessage$0(Lnet/minecraft/server/level/ServerPlayer;Lichttt/mods/firstaid/common/network/MessageApplyHealingItem;)V", at = @At("HEAD"), require = 1)
    private static void afterfall$before(ServerPlayer player, MessageApplyHealingItem message, CallbackInfo ci) {
        MedicineActions.firstAidBegin(player);
    }

    /**
     * A RETURN injection runs at normal return points only, so firstAidEnd is skipped when the
     * lambda exits by an exception.
     */
    @Inject(method = "lambda$onMessage$0(Lnet/minecraft/server/level/ServerPlayer;Lichttt/mods/firstaid/common/network/MessageApplyHealingItem;)V", at = @At("RETURN"), require = 1)
    private static void afterfall$after(ServerPlayer player, MessageApplyHealingItem message, CallbackInfo ci) {
        MedicineActions.firstAidEnd(player);
    }
}
