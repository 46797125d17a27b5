/*
 * Produces the rectangle a screen's content covers, in a centred space that is aspect wide and one
 * unit high. Container screens start from the reflected container rectangle plus a margin, then
 * grow through SpatialInventoryChromeBounds and every visible widget. The RecipesGui screen uses
 * its properties object instead, and all other screens, as well as any reflection failure, get the
 * full-screen fallback. Panel areas recorded by SpatialJeiLayout.panel are merged in before the
 * pixel rectangle is converted.
 */
package com.ixrefen.compat.revision135.spatial;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

/**
 * Computes the normalized bounds of a screen's visible content, so the
 * Spatial GUI screen transform can be fitted to what is actually drawn.
 */
public final class SpatialContentBounds {
    /**
     * Null when any of the four fields cannot be found, which disables the container path so
     * container screens fall back.
     */
    private static final Field[] CONTAINER = fields();

    private SpatialContentBounds() {}

    private static Field[] fields() {
        try {
            // SRG fields for leftPos, topPos, imageWidth and imageHeight.
            String[] names = {"f_97735_", "f_97736_", "f_97726_", "f_97727_"};
            Field[] fields = new Field[names.length];
            for (int i = 0; i < names.length; i++) {
                fields[i] = AbstractContainerScreen.class.getDeclaredField(names[i]);
                fields[i].setAccessible(true);
            }
            return fields;
        } catch (ReflectiveOperationException exception) {
            return null;
        }
    }

    /**
     * Returns {left, bottom, right, top}, with x scaled by aspect around zero and y flipped so up
     * is positive. Example with aspect 1.5 on a 400 by 200 screen: pixel bounds 100, 50, 300, 150
     * give -0.375, -0.25, 0.375, 0.25.
     */
    public static float[] normalized(Screen screen, float aspect) {
        // Whole screen: x spans the aspect, y spans -0.5 to 0.5, in the same order as the result.
        float[] fallback = {-aspect * 0.5F, -0.5F, aspect * 0.5F, 0.5F};
        if (screen == null || screen.f_96543_ <= 0 || screen.f_96544_ <= 0) {
            return fallback;
        }
        float[] bounds = null;
        try {
            if (screen instanceof AbstractContainerScreen<?> container && CONTAINER != null) {
                int left = CONTAINER[0].getInt(screen);
                int top = CONTAINER[1].getInt(screen);
                int width = CONTAINER[2].getInt(screen);
                int height = CONTAINER[3].getInt(screen);
                if (width <= 0 || height <= 0) return fallback;
                // Class names containing CreativeModeInventoryScreen get a 32-pixel margin, all
                // others 8.
                int margin = screen.getClass().getName().contains("CreativeModeInventoryScreen")
                    ? 32 : 8;
                bounds = new float[]{left - margin, top - margin,
                    left + width + margin, top + height + margin};
                SpatialInventoryChromeBounds.include(container, bounds, left, top, width, height);
                List<? extends GuiEventListener> listeners = screen.m_6702_();
                if (listeners != null) {
                    for (Object raw : listeners) {
                        // Only widgets with f_93624_ set count, and each adds its rectangle
                        // widened by 3 pixels on every side.
                        if (raw instanceof AbstractWidget widget && widget.f_93624_) {
                            union(bounds, widget.m_252754_() - 3, widget.m_252907_() - 3,
                                widget.m_252754_() + widget.m_5711_() + 3,
                                widget.m_252907_() + widget.m_93694_() + 3);
                        }
                    }
                }
            } else if (screen.getClass().getName().equals("mezz.jei.gui.recipes.RecipesGui")) {
                // getProperties and its getters are looked up by name on the runtime classes, so
                // any missing one lands in the catch and yields the fallback.
                Object props = screen.getClass().getMethod("getProperties").invoke(screen);
                if (props != null) {
                    int left = readInt(props, "getGuiLeft");
                    int top = readInt(props, "getGuiTop");
                    int width = readInt(props, "getGuiXSize");
                    int height = readInt(props, "getGuiYSize");
                    bounds = new float[]{left - 8, top - 8,
                        left + width + 8, top + height + 8};
                }
            }
        } catch (ReflectiveOperationException exception) {
            return fallback;
        }
        // Reached for screens of any other type and when getProperties returns null.
        if (bounds == null) return fallback;
        float[] jei = SpatialJeiLayout.occupied(screen);
        if (jei != null) {
            union(bounds, jei[0], jei[1], jei[2], jei[3]);
        }

        float sw = screen.f_96543_;
        float sh = screen.f_96544_;
        // Pixel bounds are clamped to the screen before normalising, so content drawn off-screen
        // cannot push the result past the fallback.
        return new float[]{
            (Math.max(0, bounds[0]) / sw - 0.5F) * aspect,   // left
            0.5F - Math.min(sh, bounds[3]) / sh,             // bottom
            (Math.min(sw, bounds[2]) / sw - 0.5F) * aspect,  // right
            0.5F - Math.max(0, bounds[1]) / sh               // top
        };
    }

    private static int readInt(Object target, String method)
            throws ReflectiveOperationException {
        // Accepts any Number return type and narrows it to int.
        return ((Number) target.getClass().getMethod(method).invoke(target)).intValue();
    }

    /**
     * Grows rectangle in place, laid out as {left, top, right, bottom}, so that it also covers the
     * given one.
     */
    private static void union(float[] rectangle, float left, float top,
                              float right, float bottom) {
        rectangle[0] = Math.min(rectangle[0], left);
        rectangle[1] = Math.min(rectangle[1], top);
        rectangle[2] = Math.max(rectangle[2], right);
        rectangle[3] = Math.max(rectangle[3], bottom);
    }
}
