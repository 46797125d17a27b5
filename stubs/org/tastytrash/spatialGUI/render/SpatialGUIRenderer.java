// Stand-in for Spatial GUI's SpatialGUIRenderer: hooked screen, anchor angles and render targets.
package org.tastytrash.spatialGUI.render;

import net.minecraft.client.gui.screens.Screen;
import org.tastytrash.spatialGUI.client.SpatialGUIClient;

public class SpatialGUIRenderer {
    private static boolean isInventoryScreen;
    private Screen hookedScreen;
    private final InventoryRenderer inventoryRenderer = new InventoryRenderer();
    private final TextureTargetManager targetManager = new TextureTargetManager();
    private float anchoredYaw;
    private float anchoredPitch;

    public TextureTargetManager getTargetManager() { return targetManager; }

    public float anchoredYaw() { return anchoredYaw; }

    public float anchoredPitch() { return anchoredPitch; }

    public void hookScreen(Screen newScreen) {
        hookedScreen = newScreen;
        isInventoryScreen = newScreen != null && newScreen.getClass().getName().contains("InventoryScreen");
        SpatialGUIClient.setEffectiveFirstPersonMode(SpatialGUIClient.shouldUseFirstPersonMode(newScreen));
    }

    public Screen getHookedScreen() { return hookedScreen; }

    public void onScreenRemoved(boolean closing) { hookedScreen = null; }

    public void clearTarget() { targetManager.setInventoryTarget(null); }
}
