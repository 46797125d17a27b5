package com.ixrefen.compat.client;

/** True only when vanilla should draw a tool the compatibility pose left in the off hand. */
public final class ToolOffhandRenderPolicy {
	private ToolOffhandRenderPolicy() {}

	public static boolean useVanilla(boolean tool, boolean vanillaOffhandOccupied, boolean inheritedVanillaTransform) {
		// All three must hold. An occupied vanilla off hand always rules out the vanilla draw.
		return tool && !vanillaOffhandOccupied && inheritedVanillaTransform;
	}
}
