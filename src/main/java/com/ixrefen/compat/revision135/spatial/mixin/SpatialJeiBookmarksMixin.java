/*
 * When SpatialJeiLayout reports it is active, the area JEI's bookmark overlay computes for itself
 * is replaced with a panel that SpatialJeiLayout places from the screen's GUI box and the screen
 * size. Otherwise JEI's own result is returned unchanged.
 */
package com.ixrefen.compat.revision135.spatial.mixin;

import com.ixrefen.compat.revision135.spatial.SpatialJeiLayout;

import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.common.util.ImmutableRect2i;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@SuppressWarnings("UnresolvedMixinReference")
@Mixin(targets = "mezz.jei.gui.overlay.bookmarks.BookmarkOverlay", remap = false)
public abstract class SpatialJeiBookmarksMixin {
	@Inject(method = "getDisplayArea", at = @At("RETURN"), cancellable = true, remap = false)
	private static void afterfall$compactBookmarks(
			IGuiProperties properties, CallbackInfoReturnable<ImmutableRect2i> cir
	) {
		if (!SpatialJeiLayout.active()) return;
		// The last argument, false, selects the bookmark panel, while the ingredient list passes
		// true. The returned array is read as x, y, width and height, so it must hold at least
		// four entries.
		int[] bounds = SpatialJeiLayout.panel(
				properties.getGuiLeft(), properties.getGuiTop(),
				properties.getGuiXSize(), properties.getGuiYSize(),
				properties.getScreenWidth(), properties.getScreenHeight(), false
		);
		cir.setReturnValue(new ImmutableRect2i(bounds[0], bounds[1], bounds[2], bounds[3]));
	}

}
