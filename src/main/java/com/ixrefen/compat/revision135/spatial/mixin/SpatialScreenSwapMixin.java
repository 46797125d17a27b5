/*
 * Lets the spatial GUI renderer carry its hooked screen over to a replacement screen instead of
 * closing and hooking again. While the mod is enabled, closing events for the hooked screen are
 * cancelled. A later hookScreen call for the new current screen then just swaps the reference and
 * refreshes the shared inventory flag, as long as the first-person mode would stay the same.
 */
package com.ixrefen.compat.revision135.spatial.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraftforge.client.event.ScreenEvent;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.tastytrash.spatialGUI.client.SpatialGUIClient;
import org.tastytrash.spatialGUI.render.InventoryRenderer;

@Pseudo
@SuppressWarnings("UnresolvedMixinReference")
@Mixin(targets = "org.tastytrash.spatialGUI.render.SpatialGUIRenderer", remap = false)
public abstract class SpatialScreenSwapMixin {
	@Shadow private Screen hookedScreen;

	@Shadow @Final private InventoryRenderer inventoryRenderer;

	@Shadow private static boolean isInventoryScreen;

	@Inject(method = "onScreenClosing", at = @At("HEAD"), cancellable = true, remap = false)
	private void afterfall$awaitReplacement(ScreenEvent.Closing event, CallbackInfo ci) {
		// Skipping the renderer's own closing handling for the hooked screen leaves hookedScreen
		// set, and the hookScreen injection needs it set in order to take it over.
		if (SpatialGUIClient.isEnabled() && event.getScreen() == hookedScreen) ci.cancel();
	}

	@Inject(method = "hookScreen", at = @At("HEAD"), cancellable = true, remap = false)
	private void afterfall$reuseScreenPose(Screen newScreen, CallbackInfo ci) {
		// Falls back to the original hookScreen when nothing is hooked yet, when the same screen
		// is hooked again, when the new screen is not the one held in Minecraft's f_91080_ field,
		// or when the mod is off.
		if (
				hookedScreen == null
						|| newScreen == null
						|| newScreen == hookedScreen
						|| newScreen != Minecraft.m_91087_().f_91080_
						|| !SpatialGUIClient.isEnabled()
		) {
			return;
		}
		boolean wanted = SpatialGUIClient.shouldUseFirstPersonMode(newScreen);
		// A change of first-person mode goes through the original hook path, so only swaps within
		// the same mode are short-cut.
		if (wanted != SpatialGUIClient.getEffectiveFirstPersonMode()) {
			return;
		}
		inventoryRenderer.resetRecipeBookState();
		hookedScreen = newScreen;
		// isInventoryScreen is static, so every renderer instance shares it. The name check also
		// matches classes whose name contains InventoryScreen without extending it.
		isInventoryScreen = newScreen instanceof InventoryScreen
				|| newScreen.getClass().getName().contains("InventoryScreen");
		// Cancelling skips the original hookScreen body entirely.
		ci.cancel();
	}

}
