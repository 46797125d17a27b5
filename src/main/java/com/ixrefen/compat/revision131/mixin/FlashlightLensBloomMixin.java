/*
 * Sends one uniform value of the bloom renderer's lens extract pass (the float argument, index 1,
 * of its glUniform1f call with ordinal 1) through FlashlightBloomBounds.lensRadius before the
 * uniform is set.
 */
package com.ixrefen.compat.revision131.mixin;

import com.ixrefen.compat.revision131.FlashlightBloomBounds;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Pseudo
@Mixin(targets = "com.keerdm.flashlightmod.client.render.FlashlightBloomRenderer", remap = false)
public abstract class FlashlightLensBloomMixin {
    /** Bounds the value passed to the second glUniform1f call of the lens extract pass. */
    @ModifyArg(
            method = "dispatchLensExtract",
            at = @At(value = "INVOKE",
                    target = "Lorg/lwjgl/opengl/GL20;glUniform1f(IF)V",
                    ordinal = 1),
            index = 1,
            require = 1)
    private static float afterfall$boundLensBloom(float radius) {
        // Whatever lensRadius returns is what the shader receives; the other glUniform1f calls in
        // the pass are left alone.
        return FlashlightBloomBounds.lensRadius(radius);
    }
}
