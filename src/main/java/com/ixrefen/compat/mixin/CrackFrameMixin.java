/*
 * Calls HordeCrackRenderer.reset at the head of every LevelRenderer.m_109599_ call, before any of
 * that method's own work. As a result, whatever reset clears starts fresh each time the method
 * runs. require = 1 makes a missing target an error.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.client.HordeCrackRenderer;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LevelRenderer.class, remap = false)
public abstract class CrackFrameMixin {

    @Inject(method = "m_109599_", at = @At("HEAD"), require = 1)
    private void afterfall$resetCracks(CallbackInfo callback) {
        HordeCrackRenderer.reset();
    }
}
