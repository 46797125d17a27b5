// Stand-in for Spatial GUI's client entry: enable flag, renderer and first-person mode state.
package org.tastytrash.spatialGUI.client;

import net.minecraft.client.gui.screens.Screen;
import org.tastytrash.spatialGUI.SpatialGUI;
import org.tastytrash.spatialGUI.render.SpatialGUIRenderer;

public class SpatialGUIClient {
    private static boolean effectiveFirstPersonMode;
    private static SpatialGUIRenderer renderer;

    public static boolean isEnabled() { return SpatialGUI.config.enabled; }

    public static SpatialGUIRenderer renderer() { return renderer; }

    public static void setRenderer(SpatialGUIRenderer value) { renderer = value; }

    public static boolean shouldHookScreen(Screen screen) { return screen != null; }

    public static boolean shouldUseFirstPersonMode(Screen screen) {
        return screen != null && SpatialGUI.config.firstPersonMode;
    }

    public static boolean getEffectiveFirstPersonMode() { return effectiveFirstPersonMode; }

    public static void setEffectiveFirstPersonMode(boolean value) { effectiveFirstPersonMode = value; }
}
