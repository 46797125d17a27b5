/*
 * Places side panels beside the container on the current screen and remembers where they went so
 * SpatialContentBounds can include them. panel computes a left or right panel from the container's
 * horizontal extent and stores it per screen in AREAS, with one slot per side. occupied merges
 * whatever is stored for a screen. active reports whether the SpatialGUIClient renderer is hooked
 * to the current screen, looking everything up by name so that an absent client simply yields
 * false.
 */
package com.ixrefen.compat.revision135.spatial;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public final class SpatialJeiLayout {
    /**
     * Weak keys let entries disappear once a screen is no longer referenced; index 0 holds the
     * right panel and index 1 the left.
     */
    private static final Map<Screen, float[][]> AREAS = new WeakHashMap<>();

    private SpatialJeiLayout() {}

    public static boolean active() {
        try {
            Class<?> client = Class.forName(
                "org.tastytrash.spatialGUI.client.SpatialGUIClient",
                false, SpatialJeiLayout.class.getClassLoader());
            // The class is loaded without initialisation; a missing class, a missing method or a
            // link error all yield false instead of failing.
            if (!(Boolean) client.getMethod("isEnabled").invoke(null)) {
                return false;
            }
            Object renderer = client.getMethod("renderer").invoke(null);
            Screen screen = Minecraft.m_91087_().f_91080_;
            return screen != null && renderer != null && renderer.getClass()
                .getMethod("getHookedScreen").invoke(renderer) == screen;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return false;
        }
    }

    /**
     * Returns {left, top, width, height} in screen pixels. Only the horizontal extent of chrome
     * and widgets moves the anchor; the vertical span comes from preferredTop and height alone.
     */
    public static int[] panel(int preferredLeft, int preferredTop,
            int width, int height, int screenWidth, int screenHeight,
            boolean rightSide) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        float[] inventory = new float[]{preferredLeft, preferredTop,
            preferredLeft + width, preferredTop + height};
        if (screen instanceof AbstractContainerScreen<?> container) {
            SpatialInventoryChromeBounds.include(
                container, inventory, preferredLeft, preferredTop,
                width, height, true);
            List<? extends GuiEventListener> listeners = screen.m_6702_();
            if (listeners != null) {
                for (Object raw : listeners) {
                    if (raw instanceof AbstractWidget widget && widget.f_93624_) {
                        inventory[0] = Math.min(inventory[0],
                            widget.m_252754_() - 3);
                        inventory[2] = Math.max(inventory[2],
                            widget.m_252754_() + widget.m_5711_() + 3);
                    }
                }
            }
        }
        // Edge of the inventory the panel attaches to.
        int anchor = Math.max(0, Math.min(screenWidth, rightSide
            ? (int) Math.ceil(inventory[2]) + 6
            : (int) Math.floor(inventory[0]) - 6));
        // Example, right side on a 400-wide screen with inventory right edge 290: anchor 296,
        // available 104, width 104, left 296; left side with edge 50: anchor 44, width 44, left 0.
        int desired = rightSide ? 112 : 72;
        int available = rightSide ? screenWidth - anchor : anchor;
        int panelWidth = Math.max(0, Math.min(desired, available));
        int left = rightSide ? anchor : anchor - panelWidth;
        // Height is at least 140 plus 6 above and below, clipped to 0 and screenHeight; for
        // example preferredTop 30, height 100 and screenHeight 200 give top 24, bottom 176 and
        // height 152.
        int top = Math.max(0, preferredTop - 6);
        int bottom = Math.min(screenHeight,
            preferredTop + Math.max(140, height) + 6);
        int[] result = new int[]{left, top, panelWidth,
            Math.max(0, bottom - top)};
        // Stored as {left, top, right, bottom}; a later call for the same screen and side replaces
        // the earlier entry.
        if (screen != null) {
            float[][] areas = AREAS.computeIfAbsent(screen,
                ignored -> new float[2][]);
            areas[rightSide ? 0 : 1] = new float[]{
                result[0], result[1], result[0] + result[2],
                result[1] + result[3]};
        }
        return result;
    }

    /**
     * Null when nothing was recorded for this screen or every recorded area is empty; the clone
     * keeps callers from altering the stored arrays.
     */
    public static float[] occupied(Screen screen) {
        float[][] areas = AREAS.get(screen);
        if (areas == null) return null;
        float[] union = null;
        for (float[] area : areas) {
            // Zero-width areas, which panel produces when no room is left, are skipped.
            if (area == null || area[2] <= area[0] || area[3] <= area[1]) {
                continue;
            }
            if (union == null) {
                union = area.clone();
            } else {
                union[0] = Math.min(union[0], area[0]);
                union[1] = Math.min(union[1], area[1]);
                union[2] = Math.max(union[2], area[2]);
                union[3] = Math.max(union[3], area[3]);
            }
        }
        return union;
    }
}
