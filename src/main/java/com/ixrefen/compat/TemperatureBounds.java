/*
 * Clamps temperatures to fixed ranges, mapping NaN to 0. beforeLocalHeat optionally clamps the
 * value fed into a biome function.
 */
package com.ixrefen.compat;

import java.util.function.Function;

/** Clamps temperature values to fixed bounds. */
public final class TemperatureBounds {
	public static final double MIN_AIR = -1.6;
	public static final double MAX_AIR = 2.0;
	public static final double MAX_WET_DELTA = 0.6;

	private TemperatureBounds() {
	}

	private static double clamp(double value, double min, double max) {
		// NaN is checked first because Math.max and Math.min would pass it through. Example: 3.0
		// becomes 2.0, and -2.0 becomes -1.6.
		return Double.isNaN(value) ? 0 : Math.max(min, Math.min(max, value));
	}

	public static double ambient(double value) {
		return clamp(value, MIN_AIR, MAX_AIR);
	}

	public static double wet(double value) {
		return clamp(value, -MAX_WET_DELTA, MAX_WET_DELTA);
	}

	public static Function<Double, Double> beforeLocalHeat(Function<Double, Double> biomeSupplier, boolean hotWaterFound) {
		if (!hotWaterFound) return biomeSupplier;
		// The argument is clamped before the call, not the returned value. Without hot water the
		// supplier is returned unchanged.
		return position -> biomeSupplier.apply(ambient(position));
	}
}
