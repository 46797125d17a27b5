/*
 * Lets SoundBreach drive BreakAndBuildGoal. The boolean check m_8036_ is forced true while
 * SoundBreach.active holds for the goal's mob. At the start of m_8037_, the goal's own tick is
 * replaced when that mob's m_5448_ is null and a breach is active. The shadowed fields and method
 * give access to the goal's mob, its ActionExecutor and its setup step.
 */
package com.ixrefen.compat.revision126.mixin;

import com.ixrefen.compat.revision126.SoundBreach;
import com.tik.zbb.ai.action.ActionExecutor;

import net.minecraft.world.entity.PathfinderMob;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.tik.zbb.ai.goals.BreakAndBuildGoal", remap = false)
public abstract class SoundBreakGoalMixin {
    @Shadow @Final
    private PathfinderMob mob;

    @Shadow
    private ActionExecutor actionExecutor;

    @Shadow
    private void ensureInitialized() {
        // Mixin links this to the goal's own method, so this body never runs.
        throw new AssertionError();
    }

    @Inject(method = "m_8036_()Z", at = @At("RETURN"), cancellable = true, require = 1)
    private void afterfall$soundGoal(CallbackInfoReturnable<Boolean> result) {
        // Only a false result is changed; a true one is left as it is.
        if (!result.getReturnValue() && SoundBreach.active(mob)) {
            result.setReturnValue(true);
        }
    }

    @Inject(method = "m_8037_()V", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$nativeSoundBreaking(CallbackInfo callback) {
        if (mob.m_5448_() != null || !SoundBreach.active(mob)) {
            return;
        }
        // The setup step runs first so actionExecutor can be used. The executor then ticks before
        // SoundBreach.tick sees it. Finally, cancel skips the goal's normal tick body for this
        // call.
        ensureInitialized();
        actionExecutor.tick();
        SoundBreach.tick(mob, actionExecutor);
        callback.cancel();
    }
}
