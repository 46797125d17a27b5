// Stand-in for ParCool's GUI colour palette: only the constructor this mod calls.
package com.alrex.parcool.client.gui;

public class GuiColorPallet {
    public GuiColorPallet(int c0, int c1, int c2, int c3, int c4, int c5, int c6, int c7, int c8, int c9, int c10) {
    }
}
