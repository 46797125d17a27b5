/*
 * Turns tooltip text colors into inks that stay readable on a fixed paper background. color maps
 * an RGB value through Readability.paperInk, darkens the result until its contrast with the paper
 * reaches 4.5, and caches it. ink applies color lazily to every colored character of a text
 * sequence.
 */
package com.ixrefen.compat.revision138;

import com.ixrefen.compat.revision134.Readability;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FormattedCharSequence;

public final class TooltipInk {
	private static final double WCAG_AA = 4.5;
	/**
	 * The cache is keyed by RGB without alpha and is cleared completely once it holds 256 entries.
	 */
	private static final Map<Integer, Integer> colors = new HashMap<>();

	public static int color(int rgb) {
		int key = rgb & 0xFFFFFF;
		Integer cached = colors.get(key);
		if (cached != null) return cached;
		int ink = Readability.paperInk(key) & 0xFFFFFF;
		// contrast treats the ink as the darker side, so ink lighter than the paper scores below 1
		// and is darkened as well.
		if (contrast(ink) < WCAG_AA) {
			// Binary search for the brightest darkening of the ink that still reaches the contrast target
			double lo = 0, hi = 1;
			// A factor of 0 is black, which scores about 9.8 against this paper, so lo always
			// meets the target. Twelve halvings narrow the factor to within 1/4096.
			for (int i = 0; i < 12; i++) {
				double mid = (lo + hi) * 0.5;
				if (contrast(scale(ink, mid)) >= WCAG_AA) lo = mid; else hi = mid;
			}
			ink = scale(ink, lo);
		}
		if (colors.size() >= 256) colors.clear();
		colors.put(key, ink);
		return ink;
	}

	public static FormattedCharSequence ink(FormattedCharSequence text) {
		// The wrapper runs again on each iteration, so color is called every time the text is
		// drawn, and the cache keeps that cheap. Characters whose style has no TextColor keep
		// their style.
		return sink -> text.m_13731_((index, style, cp) -> {
			TextColor color = style.m_131135_();
			Style paper = color == null ? style : style.m_178520_(color(color.m_131265_()));
			return sink.m_6411_(index, paper, cp);
		});
	}

	/**
	 * Multiplies each channel and truncates the result, dropping alpha. For example, 0x804020 at
	 * 0.5 gives 0x402010.
	 */
	private static int scale(int color, double factor) {
		return ((int) (((color >> 16) & 0xFF) * factor) << 16)
				| ((int) (((color >> 8) & 0xFF) * factor) << 8)
				| (int) ((color & 0xFF) * factor);
	}

	private static double contrast(int rgb) {
		return (PAPER + 0.05) / (luminance(rgb) + 0.05);
	}

	private static double luminance(int rgb) {
		return 0.2126 * linear((rgb >> 16) & 0xFF)
				+ 0.7152 * linear((rgb >> 8) & 0xFF)
				+ 0.0722 * linear(rgb & 0xFF);
	}

	private static double linear(int channel) {
		double c = channel / 255.0;
		// Converts an sRGB channel from 0 to 255 into linear light for the luminance weights
		// above.
		return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
	}

	private static final double PAPER = luminance(0xAEB4A3);

	private TooltipInk() {}
}
