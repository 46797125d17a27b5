/*
 * Caps the GUI scale reported by the spatial GUI config when its override flag is set, so the
 * scaled screen keeps at least 320 by 240 pixels. It runs at the return of getEffectiveGuiScale
 * and can only lower the value, never raise it.
 */
package com.ixrefen.compat.revision144.mixin;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "org.tastytrash.spatialGUI.config.SpatialGUIConfig", remap = false)
public abstract class SpatialGuiScaleMixin {
	@Shadow
	public boolean overrideGuiScale;

	@Inject(method = "getEffectiveGuiScale", at = @At("RETURN"), cancellable = true, remap = false)
	private void afterfall144$fitGuiScale(CallbackInfoReturnable<Integer> callback) {
		if (!this.overrideGuiScale) {
			return;
		}

		Minecraft client = Minecraft.m_91087_();
		if (client == null) {
			return;
		}

		Window window = client.m_91268_();
		if (window == null) {
			return;
		}

		int width = window.m_85441_();
		int height = window.m_85442_();
		// A zero or negative window size would give a cap of 0, so the original value is kept
		// instead.
		if (width <= 0 || height <= 0) {
			return;
		}

		// Keep at least 320x240 scaled pixels on screen.
		int cap = Math.max(1, Math.min(width / 320, height / 240));
		int requested = callback.getReturnValue();
		// For example, a 1920x1080 window gives cap min(6, 4) = 4, so a requested 6 becomes 4 and
		// a requested 2 stays 2; the outer max keeps the result at least 1.
		callback.setReturnValue(Math.max(1, Math.min(requested, cap)));
	}
}
