/*
 * Stops the spatial GUI mod from hooking the gun refit screen. The injection runs first in
 * shouldHookScreen and returns false for a GunRefitScreen, and any other screen falls through to
 * the original check.
 */
package com.ixrefen.compat.revision142.mixin;

import com.tacz.guns.client.gui.GunRefitScreen;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "org.tastytrash.spatialGUI.client.SpatialGUIClient", remap = false)
public abstract class SpatialRefitFlatMixin {
	@Inject(method = "shouldHookScreen", at = @At("HEAD"), cancellable = true, remap = false)
	private static void afterfall142$nativeRefit(Screen screen, CallbackInfoReturnable<Boolean> callback) {
		if (screen instanceof GunRefitScreen) {
			callback.setReturnValue(false);
		}
	}
}
