/*
 * Recognises the vanilla, creative and Curios inventory screens and paints their widgets in the
 * notebook style. kind turns a screen into a code of 0, 1 or 2, and icon uses that code to pick a
 * NotebookIcons cell. button combines face and icon, reading the widget's bounds and flags, while
 * slot paints item slot frames on its own.
 */
package com.ixrefen.compat.notebook;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import top.theillusivec4.curios.client.gui.CuriosScreenV2;

/** Styling for vanilla, creative, and Curios screens. */
public final class InventoryChrome {

    /**
     * Indexed by the code from kind: 16 is NotebookIcons.BOOK, 31 is SHIRT and 4 is BACKPACK.
     */
    private static final int[] ICONS = {
            16,  // survival
            31,  // creative shirt
            4    // Curios backpacks
    };

    private InventoryChrome() {}

    public static boolean supported(Object screen) {
        return screen instanceof InventoryScreen
                || screen instanceof CreativeModeInventoryScreen
                || screen instanceof CuriosScreenV2;
    }

    public static int kind(Object screen) {

        // A screen of none of these types also yields 0, so it shares the survival icon.
        return screen instanceof CreativeModeInventoryScreen ? 1
                : screen instanceof CuriosScreenV2 ? 2 : 0;
    }

    public static boolean active() {
        // Passes f_91080_ of the instance that m_91087_ returns to supported.
        return supported(Minecraft.m_91087_().f_91080_);
    }

    public static void slot(GuiGraphics g, int x, int y, int size) {
        // For size 18, edge is 17, fill 16, lowLight 6 and lowDark 12, so the two bands span rows
        // y+2 to y+6 and y+12 to y+16, and the last two calls cover row y+16 and column x+16.
        int edge = size - 1, fill = size - 2, lowLight = size / 3, lowDark = size * 2 / 3;

        g.m_280509_(x, y, x + size, y + size, 0xFFD9D9C5);
        g.m_280509_(x + 1, y + 1, x + edge, y + edge, 0xFF414D47);
        g.m_280509_(x + 2, y + 2, x + fill, y + fill, 0xFF71766E);

        g.m_280509_(x + 2, y + 2, x + fill, y + lowLight, 0xFF696F68);
        g.m_280509_(x + 2, y + lowDark, x + fill, y + fill, 0xFF777B71);
        g.m_280509_(x + 1, y + fill, x + edge, y + edge, 0xFFA5AA99);
        g.m_280509_(x + fill, y + 1, x + edge, y + edge, 0xFFA5AA99);
    }

    public static void face(GuiGraphics g, int x, int y, int w, int h, boolean enabled,
                            boolean active) {
        g.m_280509_(x + 1, y + 2, x + w + 1, y + h + 2, 0x50313D34);
        NotebookTheme.paper(g, x, y, w, h);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1,
                enabled ? (active ? 0x55C8B264 : 0x20AAB6A0) : 0x50A0A79B);
        NotebookTheme.border(g, x, y, w, h, active && enabled ? 0xFF6B511B : 0xFF6E7B70);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, 0xFFDEDEC6);
        g.m_280509_(x + 1, y + h - 2, x + w - 1, y + h - 1, 0xFF98A18E);
    }

    public static void icon(GuiGraphics g, int kind, int x, int y, int size, int color) {
        // floorMod wraps any code into 0-2, so -1 becomes 2.
        NotebookIcons.draw(g, ICONS[Math.floorMod(kind, ICONS.length)], x, y, size, size,
                color);
    }

    public static void button(GuiGraphics g, AbstractWidget b, int kind) {
        int x = b.m_252754_(), y = b.m_252907_(), w = b.m_5711_(), h = b.m_93694_();
        // For a 20x20 widget size is 12 and the icon starts 4 pixels in; once the smaller side is
        // 5 or less, size drops below 1 and NotebookIcons.draw skips the icon.
        int size = Math.min(12, Math.min(w, h) - 5);
        face(g, x, y, w, h, b.f_93623_, b.m_198029_() || b.m_93696_());
        icon(g, kind, x + (w - size) / 2, y + (h - size) / 2, size,
                b.f_93623_ ? 0xFF29322E : 0xFF4B5A51);
    }
}
