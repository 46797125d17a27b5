/*
 * Decides which container screens get notebook styling and draws their backdrop. panel lays down a
 * page 4 pixels wider and 3 taller on each side, then the slot frames, then a decoration chosen by
 * mode. arrow and recycle are standalone glyphs built from fixed offsets.
 */
package com.ixrefen.compat.notebook;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Presentation shared by crafting, storage, and furnace screens. */
public final class NotebookContainers {

    private NotebookContainers() {}

    public static boolean supported(Object screen) {
        return screen instanceof ContainerScreen
                || screen instanceof CraftingScreen
                || screen instanceof AbstractFurnaceScreen;
    }

    public static void panel(GuiGraphics g, int x, int y, int width, int height,
                             AbstractContainerMenu menu, int mode) {
        NotebookTheme.page(g, x - 4, y - 3, width + 8, height + 6, false);
        NotebookTheme.inventorySlots(g, x, y, width, height, menu, false);
        // Mode 1 draws only a 22-long arrow, and mode 2 draws a 24-long arrow plus the 12x12 call
        // at (57,37); any other mode adds nothing.
        if (mode == 1) arrow(g, x + 90, y + 35, 22, 0xFF405C6B);
        else if (mode == 2) {
            arrow(g, x + 79, y + 37, 24, 0xFF969F91);
            g.m_280637_(x + 57, y + 37, 12, 12, 0xFF969F91);
        }
    }

    public static void arrow(GuiGraphics g, int x, int y, int length, int color) {
        g.m_280509_(x, y + 3, x + length - 6, y + 7, color);
        // The head is seven 1-pixel columns starting at x+length-7, each 2 pixels shorter than the
        // one before, starting from 12; with length 22 the shaft spans x to x+16 and the head x+15
        // to x+21.
        for (int row = 0; row < 7; row++)
            g.m_280509_(x + length - 7 + row, y - 1 + row, x + length - 6 + row,
                    y + 11 - row, color);
    }

    public static void recycle(GuiGraphics g, int x, int y) {
        // The face starts 1 pixel up and left, so its 18x18 frame encloses the 16x16 glyph drawn
        // at x, y.
        InventoryChrome.face(g, x - 1, y - 1, 18, 18, true, false);
        g.m_280509_(x + 4, y + 5, x + 12, y + 14, 0xFF405C6B);
        g.m_280509_(x + 5, y + 6, x + 11, y + 13, 0xFFD0D0BE);
        g.m_280509_(x + 3, y + 3, x + 13, y + 5, 0xFF405C6B);
        g.m_280509_(x + 6, y + 1, x + 10, y + 3, 0xFF405C6B);
        g.m_280509_(x + 6, y + 7, x + 7, y + 12, 0xFF405C6B);
        g.m_280509_(x + 9, y + 7, x + 10, y + 12, 0xFF405C6B);
    }
}
