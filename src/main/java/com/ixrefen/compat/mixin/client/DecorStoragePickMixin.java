/*
 * After Entity.m_19907_ computes its hit result, a player's result is replaced with whatever
 * DecorStorageRay.pick returns. Pick gets the same reach and partial tick plus the original
 * result, and other entities keep the original.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.DecorStorageRay;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Entity.class, remap = false)
public abstract class DecorStoragePickMixin {
    /**
     * Running at RETURN means the normal pick has already been computed and getReturnValue holds
     * it. The fluids flag is not passed on to pick.
     */
    @Inject(method = "m_19907_(DFZ)Lnet/minecraft/world/phys/HitResult;", at = @At("RETURN"),
            cancellable = true, require = 1)
    private void afterfall$pickFullStorageShape(double reach, float partialTick, boolean fluids,
            CallbackInfoReturnable<HitResult> reply) {
        if ((Object) this instanceof Player player) {
            reply.setReturnValue(DecorStorageRay.pick(
                    player, reach, partialTick, reply.getReturnValue()));
        }
    }
}
