/*
 * Pure static predicates and a color mapping used by the theming hooks, with no state of their
 * own.
 */
package com.ixrefen.compat.revision133;

import java.util.Locale;

/** Heuristics deciding which screens, colors and textures get themed. */
public final class UiRules {
    private UiRules() {
    }

    public static boolean theme(String screenClass) {
        if (screenClass == null) return false;
        String name = screenClass.toLowerCase(Locale.ROOT);
        // The name is lowercased first, so, for example, any class ending in .ChatScreen is
        // excluded.
        return !name.startsWith("dev.punchy.studio.")
                && !name.contains("backpack")
                && !name.endsWith(".chatscreen");
    }

    public static int ink(int argb) {
        int red = (argb >> 16) & 0xFF, green = (argb >> 8) & 0xFF, blue = argb & 0xFF;
        // A channel spread above 28 counts as colored and the value is returned unchanged. For
        // example, 0xFF3060A0 has a spread of 0xA0 - 0x30 = 112, so it is kept.
        if (Math.max(red, Math.max(green, blue)) - Math.min(red, Math.min(green, blue)) > 28) return argb;
        int alpha = argb >>> 24;
        // An alpha of 0 is treated as opaque, so a color given without alpha bits still draws.
        if (alpha == 0) alpha = 0xFF;
        int luminance = Math.max(red, Math.max(green, blue));
        // Gray colors are mapped by their brightest channel, and alpha is kept. For example,
        // 0xFF404040 (64 < 150) becomes 0xFF566356, and 0xFFE0E0E0 becomes 0xFF29342B.
        return (alpha << 24) | (luminance < 150 ? 0x566356 : 0x29342B);
    }

    public static boolean panel(int width, int height, int argb) {
        int red = (argb >> 16) & 0xFF, green = (argb >> 8) & 0xFF, blue = argb & 0xFF;
        // A panel must be at least 60 by 24, have alpha of 160 or more, and pass the same
        // near-gray test that ink uses.
        return width >= 60 && height >= 24 && (argb >>> 24) >= 160
                && Math.max(red, Math.max(green, blue)) - Math.min(red, Math.min(green, blue)) <= 28;
    }

    public static boolean texturePanel(int width, int height, String path) {
        // The path checks are plain substring tests. For example, textures/gui/container.png
        // passes at 100 by 60 or larger, while any path containing icons fails.
        return width >= 100 && height >= 60 && path != null && path.contains("/gui/")
                && !path.contains("icons") && !path.contains("fastchoose") && !path.contains("logo")
                && !path.contains("map/");
    }
}
