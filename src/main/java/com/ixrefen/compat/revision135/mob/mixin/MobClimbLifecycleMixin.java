/*
 * Injects at the end of the constructor of the MobSpiderClimb class, which is matched by name and
 * marked @Pseudo so it may be absent, and calls MobClimbConfigLifecycle.install once that
 * constructor finishes.
 */
package com.ixrefen.compat.revision135.mob.mixin;

import com.ixrefen.compat.revision135.mob.MobClimbConfigLifecycle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "io.github.ferrinember.mobspiderclimb.MobSpiderClimb",
    remap = false)
public abstract class MobClimbLifecycleMixin {
    @Inject(method = "<init>", at = @At("TAIL"))
    private void afterfall135$registerConfigLifecycle(CallbackInfo info) {
        MobClimbConfigLifecycle.install();
    }
}
