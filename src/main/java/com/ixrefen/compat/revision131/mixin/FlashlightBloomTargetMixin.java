/*
 * Redirects the bloom renderer's ensureTextures call inside dispatch so that it runs inside
 * FlashlightFramebufferBindings.aroundAllocation, which receives the original call as a Runnable.
 */
package com.ixrefen.compat.revision131.mixin;

import com.ixrefen.compat.revision131.FlashlightFramebufferBindings;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * The renderer allocates its textures during dispatch. Wrap that allocation so the
 * framebuffer bindings around it are preserved.
 */
@Pseudo
@Mixin(targets = "com.keerdm.flashlightmod.client.render.FlashlightBloomRenderer", remap = false)
public abstract class FlashlightBloomTargetMixin {
    /**
     * Stands in for the target's own private static method. Mixin links calls to the real method,
     * so this body never runs.
     */
    @Shadow
    private static void ensureTextures(int width, int height, int scale) {
        throw new AssertionError("Mixin shadow");
    }

    /**
     * require = 1 makes Mixin fail loudly if dispatch has no matching ensureTextures call, rather
     * than skipping the redirect.
     */
    @Redirect(
            method = "dispatch",
            at = @At(value = "INVOKE", target = "Lcom/keerdm/flashlightmod/client/render/FlashlightBloomRenderer;ensureTextures(III)V"),
            require = 1)
    private static void afterfall$preserveTarget(int width, int height, int scale) {
        // The lambda passes the three arguments through unchanged, so the renderer allocates the
        // same sizes it asked for.
        FlashlightFramebufferBindings.aroundAllocation(() -> ensureTextures(width, height, scale));
    }
}
