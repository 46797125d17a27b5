/*
 * Takes over two static methods of ZombieSiege. chooseBreak is cancelled at its head on every call
 * and returns whatever BreachHooks.choose gives for the context and target, so its own selection
 * body never runs. After worked returns, BreachHooks.refreshBreaker receives the same context,
 * position and opened flag.
 */
package com.ixrefen.servermemory.mixin;

import com.ixrefen.servermemory.BreachHooks;
import com.tik.zbb.ai.action.MobActionContext;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.ixrefen.compat.siege.ZombieSiege", remap = false)
public abstract class SiegeCoordinationMixin {

    @Inject(
            method = "chooseBreak(Lcom/tik/zbb/ai/action/MobActionContext;Lnet/minecraft/core/BlockPos;)Lnet/minecraft/core/BlockPos;",
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$localBarrier(MobActionContext context, BlockPos target,
                                              CallbackInfoReturnable<BlockPos> cir) {
        // Setting a return value on a cancellable callback ends the method there, so even a null
        // from choose becomes chooseBreak's result.
        cir.setReturnValue(BreachHooks.choose(context, target));
    }

    @Inject(
            method = "worked(Lcom/tik/zbb/ai/action/MobActionContext;Lnet/minecraft/core/BlockPos;Z)V",
            at = @At("RETURN"),
            require = 1)
    private static void afterfall$refreshBreaker(MobActionContext context, BlockPos pos, boolean opened,
                                                CallbackInfo info) {
        // Runs only on the normal return path, after worked has finished its own bookkeeping.
        BreachHooks.refreshBreaker(context, pos, opened);
    }
}
