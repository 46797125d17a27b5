/*
 * While UiTheme is active, rewrites the font draw call in ClientTextTooltip's m_142440_ so tooltip
 * text uses TooltipInk colors, a fixed base color and no shadow. Otherwise the call goes through
 * with its original arguments.
 */
package com.ixrefen.compat.revision138.mixin;

import com.ixrefen.compat.revision133.UiTheme;
import com.ixrefen.compat.revision138.TooltipInk;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = ClientTextTooltip.class, remap = false)
public abstract class TooltipTextMixin {
	/**
	 * require = 1 makes loading fail if the target call is not matched at least once.
	 */
	@WrapOperation(
			method = "m_142440_",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/client/gui/Font;m_272191_(Lnet/minecraft/util/FormattedCharSequence;FFIZLorg/joml/Matrix4f;Lnet/minecraft/client/renderer/MultiBufferSource;Lnet/minecraft/client/gui/Font$DisplayMode;II)I"
			),
			require = 1
	)
	private int afterfall138$paperText(
			Font font, FormattedCharSequence text, float x, float y,
			int color, boolean shadow, Matrix4f matrix, MultiBufferSource buffer,
			Font.DisplayMode mode, int background, int light,
			Operation<Integer> original
	) {
		boolean paper = UiTheme.active();
		// The fixed color 0xFF1D2923 only reaches characters without a color of their own, because
		// inked characters carry their color in their style.
		return original.call(font,
				paper ? TooltipInk.ink(text) : text,
				x, y, paper ? 0xFF1D2923 : color, paper ? false : shadow,
				matrix, buffer, mode, background, light);
	}
}
