// Stand-in for ParCool's GUI colour palette: eleven colours in constructor order.
package com.alrex.parcool.client.gui;

public class GuiColorPallet {
    private final int[] colors;

    public GuiColorPallet(int c0, int c1, int c2, int c3, int c4, int c5, int c6, int c7, int c8, int c9, int c10) {
        this.colors = new int[]{c0, c1, c2, c3, c4, c5, c6, c7, c8, c9, c10};
    }

    public int get(int index) { return colors[index]; }
}
