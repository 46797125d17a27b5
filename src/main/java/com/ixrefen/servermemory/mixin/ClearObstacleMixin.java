/*
 * Lets BreachHooks veto ClearObstaclesToTargetTactic: execute is cancelled before any of its own
 * code runs whenever BreachHooks.flowing is true for the state context.
 */
package com.ixrefen.servermemory.mixin;

import com.ixrefen.servermemory.BreachHooks;
import com.tik.zbb.ai.state.MobStateContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.tik.zbb.ai.state.tactic.tactics.ClearObstaclesToTargetTactic", remap = false)
public abstract class ClearObstacleMixin {

    @Inject(method = "execute(Lcom/tik/zbb/ai/state/MobStateContext;)V", at = @At("HEAD"),
            cancellable = true, require = 1)
    private void afterfall$useClearPath(MobStateContext context, CallbackInfo info) {
        // When flowing is false, the tactic's original execute body runs unchanged.
        if (BreachHooks.flowing(context)) info.cancel();
    }
}
