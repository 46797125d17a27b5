/*
 * Calls MedicineActions.beforeFinish at the start of LivingEntity.m_8095_, and only when the
 * entity is a ServerPlayer.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.actions.MedicineActions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LivingEntity.class, remap = false)
public abstract class BeforeFinishActionsMixin {

    /**
     * At HEAD, beforeFinish sees the state before m_8095_ changes anything. The injection is not
     * cancellable, so the original body always continues afterwards.
     */
    @Inject(method = "m_8095_()V", at = @At("HEAD"), require = 1)
    private void afterfall$before(CallbackInfo ci) {
        if ((Object) this instanceof ServerPlayer player) MedicineActions.beforeFinish(player);
    }
}
