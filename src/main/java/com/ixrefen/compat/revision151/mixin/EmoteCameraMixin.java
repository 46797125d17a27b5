/*
 * Changes how the emotes library's client code learns the camera perspective: inside
 * getPerspective the call to the Options camera getter is replaced by a read of the field exposed
 * through ActualCameraAccessor.
 */
package com.ixrefen.compat.revision151.mixin;

import net.minecraft.client.CameraType;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "io.github.kosmx.emotes.arch.executor.AbstractClientMethods", remap = false)
public abstract class EmoteCameraMixin {
    @Redirect(
            method = "getPerspective()I",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/Options;m_92176_()Lnet/minecraft/client/CameraType;",
                    remap = false),
            remap = false,
            require = 1)
    private CameraType afterfall$selectedEmoteCamera(Options options) {
        // The cast holds because ActualCameraAccessor is mixed into Options.
        return ((ActualCameraAccessor) options).afterfall$actualCamera();
    }
}
