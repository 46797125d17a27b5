/*
 * Moves the Lost Cities button on the world-creation screen and resizes its preview image. At the
 * head of each onGuiDraw call, the layout injection records the screen and whether the event is
 * the post-render phase. It then centres the button 8 pixels below the lowest qualifying button.
 * The redirect later in the same call reads those fields. It draws the preview only in the post
 * phase, as a square under the button, and skips it when less than 28 pixels fit.
 */
package com.ixrefen.compat.revision145.mixin;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ScreenEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "mcjty.lostcities.setup.ClientEventHandlers", remap = false)
public abstract class LostCitiesLayoutMixin {
	@Shadow
	private Button lostCitiesButton;

	@Unique
	private CreateWorldScreen afterfall145$screen;

	@Unique
	private boolean afterfall145$post;

	@Inject(method = "onGuiDraw", at = @At("HEAD"), remap = false)
	private void afterfall145$layout(ScreenEvent.Render event, CallbackInfo callback) {
		// The field is cleared first so the preview redirect never uses a screen from an earlier
		// event.
		afterfall145$screen = null;
		afterfall145$post = event instanceof ScreenEvent.Render.Post;
		if (!(event.getScreen() instanceof CreateWorldScreen screen) || lostCitiesButton == null) {
			return;
		}

		afterfall145$screen = screen;
		int limit = screen.f_96544_ - 36;
		int center = screen.f_96543_ / 2;
		// Lowest bottom edge of the visible buttons in the centre column.
		int bottom = 32;
		for (GuiEventListener listener : screen.m_6702_()) {
			if (!(listener instanceof Button button) || button == lostCitiesButton || !button.f_93624_) {
				continue;
			}
			int top = button.m_252907_();
			int buttonBottom = top + button.m_93694_();
			// A button counts only if it lies between the 32-pixel top band and the limit and
			// overlaps the 210-pixel centre column.
			if (top >= 32 && buttonBottom < limit && button.m_252754_() < center + 105
					&& button.m_252754_() + button.m_5711_() > center - 105) {
				bottom = Math.max(bottom, buttonBottom);
			}
		}

		// On a 200-wide screen the width is min(210, 184) = 184, which puts the button at x = 8.
		int width = Math.min(210, Math.max(1, screen.f_96543_ - 16));
		lostCitiesButton.m_93674_(width);
		lostCitiesButton.m_252865_((screen.f_96543_ - width) / 2);
		lostCitiesButton.m_253211_(bottom + 8);
	}

	@Redirect(
			method = "onGuiDraw",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/client/gui/GuiGraphics;m_280411_(Lnet/minecraft/resources/ResourceLocation;IIIIFFIIII)V"
			),
			remap = false
	)
	private void afterfall145$preview(
			GuiGraphics graphics,
			ResourceLocation texture,
			int x,
			int y,
			int width,
			int height,
			float u,
			float v,
			int uWidth,
			int vHeight,
			int textureWidth,
			int textureHeight
	) {
		if (!afterfall145$post || afterfall145$screen == null) {
			return;
		}

		int top = lostCitiesButton.m_252907_() + lostCitiesButton.m_93694_() + 6;
		// For example, a 240-high screen with the button ending at y 100 gives top 106 and size
		// min(64, 94) = 64. If the button ends at y 180, the size is 14, so nothing is drawn.
		int size = Math.min(64, afterfall145$screen.f_96544_ - 40 - top);
		if (size < 28) {
			return;
		}

		graphics.m_280411_(
				texture,
				(afterfall145$screen.f_96543_ - size) / 2,
				top,
				size,
				size,
				u,
				v,
				uWidth,
				vHeight,
				textureWidth,
				textureHeight
		);
	}
}
