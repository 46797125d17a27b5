/*
 * Hooks the end of AnimationContext construction and passes each finished instance to
 * CpaPoseOwnership.bind. @Pseudo lets the mixin name this target by string, without a compile-time
 * dependency on the class.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.CpaPoseOwnership;
import com.github.razorplay01.cpa.util.records.AnimationContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Binds pose ownership to every newly constructed CPA animation context.
 */
@Pseudo
@Mixin(targets = "com.github.razorplay01.cpa.util.records.AnimationContext", remap = false)
public abstract class CpaPoseContextMixin {
    /**
     * Injecting at RETURN means every constructor field is assigned before bind sees the object.
     * require = 1 makes mixin application fail if no constructor matches.
     */
    @Inject(method = "<init>", at = @At("RETURN"), require = 1)
    private void afterfall$bindPoseOwners(CallbackInfo ci) {
        CpaPoseOwnership.bind((com.github.razorplay01.cpa.util.records.AnimationContext) (Object) this);
    }
}
