/*
 * When ZBB's BreakAction.execute finishes with true for an AbstractUnit, sets that mob's break
 * cooldown to the level's current m_46467_() plus BanditBreach.delay(true, 10L). The return value
 * is left unchanged. BanditLootProtectionMixin hooks the same execute method, at its head.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.BanditBreach;
import com.tik.zbb.ai.action.MobActionContext;
import com.tik.zbb.ai.action.actions.breakk.BreakRequest;

import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tik.zbb.ai.action.actions.breakk.BreakAction", remap = false)
public abstract class BanditBreakCooldownMixin {
    @Inject(method = "execute(Lcom/tik/zbb/ai/action/MobActionContext;"
            + "Lcom/tik/zbb/ai/action/actions/breakk/BreakRequest;)Z", at = @At("RETURN"))
    private void afterfall$banditCooldown(MobActionContext ctx, BreakRequest request,
                                          CallbackInfoReturnable<Boolean> info) {
        // False results and non-unit mobs are left alone. Example: an m_46467_() of 1000 and a
        // delay of 40 give a cooldown until 1040.
        if (ctx.mob() instanceof AbstractUnit && info.getReturnValue()) {
            ctx.aiTimers().setBreakCooldownUntil(ctx.level().m_46467_()
                    + BanditBreach.delay(true, 10L));
        }
    }
}
