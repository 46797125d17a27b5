/*
 * Gates zombie block building on ZombieSiege.canPlace for the request's position. One head
 * injection covers both canExecute and execute of BuildAction, so a refused position also fails if
 * execute is reached without canExecute. Because of require = 2, mixin application fails if either
 * method cannot be found.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.siege.ZombieSiege;
import com.tik.zbb.ai.action.MobActionContext;
import com.tik.zbb.ai.action.actions.build.BuildRequest;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tik.zbb.ai.action.actions.build.BuildAction", remap = false)
public abstract class ZombieBuildSafetyMixin {
    @Inject(
            method = {
                    "canExecute(Lcom/tik/zbb/ai/action/MobActionContext;Lcom/tik/zbb/ai/action/actions/build/BuildRequest;)Z",
                    "execute(Lcom/tik/zbb/ai/action/MobActionContext;Lcom/tik/zbb/ai/action/actions/build/BuildRequest;)Z"
            },
            at = @At("HEAD"),
            cancellable = true,
            require = 2)
    private void afterfall$safePlacement(
            MobActionContext context,
            BuildRequest request,
            CallbackInfoReturnable<Boolean> info) {
        // On refusal the method returns false before its body runs; when canPlace allows the
        // position, the original logic decides the result.
        if (!ZombieSiege.canPlace(context, request.pos())) {
            info.setReturnValue(false);
        }
    }
}
