/*
 * Guards the Entity setters m_146922_ and m_146926_, whose parameters are named yaw and pitch
 * here. Each HEAD hook cancels the write when its float is NaN or infinite. Both hooks share one
 * static report method and one static flag.
 */
package com.ixrefen.compat.mixin.client;

import net.minecraft.world.entity.Entity;

import org.apache.logging.log4j.LogManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Discards non-finite yaw and pitch writes. Only the first occurrence is logged, with its caller,
 * to avoid per-frame log saturation.
 */
@Mixin(Entity.class)
public abstract class EntityRotationGuardMixin {
    /**
     * Static, so one flag covers every entity and both setters for as long as the class stays
     * loaded. Nothing in this code clears it.
     */
    @Unique private static boolean afterfall$rotationReported;

    /**
     * require = 0 lets loading continue if this method is not found; the guard is then simply
     * absent.
     */
    @Inject(method = "m_146922_(F)V", at = @At("HEAD"), cancellable = true, remap = false,
            require = 0)
    private void afterfall$finiteYaw(float yaw, CallbackInfo callback) {
        // Float.isFinite rejects NaN and both infinities, such as 0f/0f or 1f/0f. Any ordinary
        // value, even Float.MAX_VALUE, passes through.
        if (!Float.isFinite(yaw)) {
            afterfall$report(yaw);
            // Cancelling keeps the entity's previous rotation instead of storing the bad value.
            callback.cancel();
        }
    }

    @Inject(method = "m_146926_(F)V", at = @At("HEAD"), cancellable = true, remap = false,
            require = 0)
    private void afterfall$finitePitch(float pitch, CallbackInfo callback) {
        if (!Float.isFinite(pitch)) {
            afterfall$report(pitch);
            callback.cancel();
        }
    }

    @Unique
    private static void afterfall$report(float value) {
        if (!afterfall$rotationReported) {
            // The flag is set before logging, so later calls skip the warning entirely.
            afterfall$rotationReported = true;
            // The Throwable is the argument after the one placeholder value, so Log4j prints its
            // stack trace, which shows the call path that produced the bad value.
            LogManager.getLogger("Afterfall").warn(
                    "Discarded non-finite entity rotation ({}); further occurrences this "
                            + "session are not logged.",
                    value, new Throwable("first caller"));
        }
    }
}
