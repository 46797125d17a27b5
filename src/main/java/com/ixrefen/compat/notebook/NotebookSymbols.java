/*
 * Maps menu slots and map markers to fixed NotebookIcons indices and forwards the drawing at
 * square or fixed sizes.
 */
package com.ixrefen.compat.notebook;

import net.minecraft.client.gui.GuiGraphics;

/** Menu and map symbols rendered through the indexed atlas. */
public final class NotebookSymbols {

    /**
     * Menu slots 0-3 map to PERSON through EXIT; any other slot makes menu throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] MENU = {
            27,  // person
            28,  // group
            29,  // gear
            30   // exit
    };

    private NotebookSymbols() {}

    public static void menu(GuiGraphics g, int icon, int x, int y, int size, int argb) {
        NotebookIcons.draw(g, MENU[icon], x, y, size, size, argb);
    }

    public static void compass(GuiGraphics g, int x, int y, int size, int argb) {
        NotebookIcons.draw(g, NotebookIcons.COMPASS, x, y, size, size, argb);
    }

    public static void chevron(GuiGraphics g, int x, int y, int argb) {
        // The size is fixed at 4x9 whatever the caller passes.
        NotebookIcons.draw(g, NotebookIcons.CHEVRON, x, y, 4, 9, argb);
    }
}
