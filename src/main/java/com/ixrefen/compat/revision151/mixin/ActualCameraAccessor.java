/*
 * Exposes the Options field f_92111_ as a getter, so mixins can read that stored camera type
 * directly.
 */
package com.ixrefen.compat.revision151.mixin;

import net.minecraft.client.CameraType;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = Options.class, remap = false)
public interface ActualCameraAccessor {
    @Accessor(value = "f_92111_", remap = false)
    CameraType afterfall$actualCamera();
}
