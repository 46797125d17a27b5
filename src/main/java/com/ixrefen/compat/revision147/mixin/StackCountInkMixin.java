/*
 * Replaces the single text call inside GuiGraphics.m_280302_ with a direct Font draw in white with
 * a shadow. The colour and shadow flag passed by the original call are ignored. require and allow
 * both set to 1 make the redirect match exactly one call.
 */
package com.ixrefen.compat.revision147.mixin;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = GuiGraphics.class, remap = false)
public abstract class StackCountInkMixin {
	/**
	 * This shadow stub only links to the real method, so its body never runs.
	 */
	@Shadow
	private void m_286081_() {
		throw new AssertionError("shadow");
	}

	@Redirect(
			method = "m_280302_",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/client/gui/GuiGraphics;m_280056_(Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIIZ)I"
			),
			require = 1,
			allow = 1
	)
	private int afterfall147$whiteCount(GuiGraphics graphics, Font font, String text, int x, int y, int color, boolean shadow) {
		// A null text draws nothing and reports a width of 0.
		if (text == null) {
			return 0;
		}

		int width = font.m_272078_(
				text,
				x,
				y,
				0xFFFFFF,
				true,
				graphics.m_280168_().m_85850_().m_252922_(),
				graphics.m_280091_(),
				Font.DisplayMode.NORMAL,
				0,
				15728880,
				font.m_92718_()
		);
		// The shadowed m_286081_ is called after the direct draw, and the Font call's result is
		// returned as the width.
		this.m_286081_();
		return width;
	}
}
