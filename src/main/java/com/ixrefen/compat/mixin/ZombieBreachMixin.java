/*
 * After each execute of the break action returns, reports the block position and whether the break
 * succeeded to ZombieSiege.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.siege.ZombieSiege;
import com.tik.zbb.ai.action.MobActionContext;
import com.tik.zbb.ai.action.actions.breakk.BreakRequest;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tik.zbb.ai.action.actions.breakk.BreakAction", remap = false)
public abstract class ZombieBreachMixin {

    @Inject(
        method = "execute(Lcom/tik/zbb/ai/action/MobActionContext;Lcom/tik/zbb/ai/action/actions/breakk/BreakRequest;)Z",
        at = @At("RETURN"),
        require = 1
    )
    private void afterfall$shareOpening(
            MobActionContext ctx, BreakRequest req, CallbackInfoReturnable<Boolean> cir) {
        // Runs after every execute, so ZombieSiege.worked sees failed attempts as well as
        // successful ones.
        ZombieSiege.worked(ctx, req.pos(), cir.getReturnValueZ());
    }
}
