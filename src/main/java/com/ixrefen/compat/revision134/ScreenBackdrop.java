/*
 * Paints the themed page behind a screen. While SpatialAlpha is capturing, only the page is drawn.
 * Otherwise a dark translucent wash covers the whole screen first and a faint tint goes over the
 * page after. By default the page is inset 7 pixels on each side, but on a pause screen it is
 * fitted around the visible widgets.
 */
package com.ixrefen.compat.revision134;

import com.ixrefen.compat.revision133.UiTheme;
import com.ixrefen.compat.revision134.alpha.SpatialAlpha;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenBackdrop {
    public static void draw(Screen screen, GuiGraphics graphics, int width, int height) {
        boolean transform = SpatialAlpha.capturing();
        // On a 320x240 screen the default page is at (7,7) and measures 306x226.
        int x = 7, y = 7, paperWidth = width - 14, paperHeight = height - 14;
        if (!transform) graphics.m_280509_(0, 0, width, height, 0xc81b2521);
        if (!transform && screen instanceof PauseScreen) {
            // Fit the page around the visible pause menu widgets.
            int left = width, right = 0, bottom = 0;
            for (GuiEventListener candidate : screen.m_6702_()) {
                if (candidate instanceof AbstractWidget widget && widget.f_93624_) {
                    left = Math.min(left, widget.m_252754_());
                    right = Math.max(right, widget.m_252754_() + widget.m_5711_());
                    bottom = Math.max(bottom, widget.m_252907_() + widget.m_93694_());
                }
            }
            // right exceeds left only if some visible widget has positive width. Otherwise the
            // 7-pixel inset stays.
            if (right > left) {
                // Widgets spanning x 60..260 with bottom 180 on a 320x240 screen give x = 44 and y
                // = 20. Width is min(268, 232) = 232, and height is min(212, max(80, 174)) = 174.
                x = Math.max(8, left - 16);
                y = 20;
                paperWidth = Math.min(width - x - 8, right - left + 32);
                paperHeight = Math.min(height - y - 8, Math.max(80, bottom - y + 14));
            }
        }
        // The max(1, ...) keeps both sizes positive when the screen is smaller than the insets.
        UiTheme.page(graphics, x, y, Math.max(1, paperWidth), Math.max(1, paperHeight));
        if (!transform) {
            graphics.m_280509_(x + 1, y + 1, x + paperWidth - 1, y + paperHeight - 1, 0x181a2920);
        }
    }

    private ScreenBackdrop() {}
}
