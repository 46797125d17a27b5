/*
 * A single handler serves both BreakAction methods because they share one signature. The original
 * body is skipped only when the break is refused; in every other case it runs as usual.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.BanditLootProtection;
import com.tik.zbb.ai.action.MobActionContext;
import com.tik.zbb.ai.action.actions.breakk.BreakRequest;

import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Refuses ZBB break actions by bandit units on protected loot blocks, both
 * when checking and when executing the action.
 */
@Pseudo
@Mixin(targets = "com.tik.zbb.ai.action.actions.breakk.BreakAction", remap = false)
public abstract class BanditLootProtectionMixin {
    @Inject(method = {
            "canExecute(Lcom/tik/zbb/ai/action/MobActionContext;"
                    + "Lcom/tik/zbb/ai/action/actions/breakk/BreakRequest;)Z",
            "execute(Lcom/tik/zbb/ai/action/MobActionContext;"
                    + "Lcom/tik/zbb/ai/action/actions/breakk/BreakRequest;)Z"
    }, at = @At("HEAD"), cancellable = true)
    private void afterfall$keepLoot(MobActionContext ctx, BreakRequest request,
                                    CallbackInfoReturnable<Boolean> info) {
        // Hooking execute as well as canExecute means a caller that skips canExecute is still
        // refused. Other mobs and unprotected positions fall through to the original method.
        if (ctx.mob() instanceof AbstractUnit
                && BanditLootProtection.protectedBlock(ctx.level(), request.pos())) {
            info.setReturnValue(false);
        }
    }
}
