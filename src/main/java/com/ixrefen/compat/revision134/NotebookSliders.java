/*
 * Draws a slider widget in notebook style from its position, size, state and a value. It registers
 * the area as paper, draws a face, places a knob along a track and writes the widget's message as
 * a label. The shader color is restored at the end.
 */
package com.ixrefen.compat.revision134;

import com.ixrefen.compat.notebook.NotebookTheme;
import com.ixrefen.compat.notebook.NotebookTypography;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;

public final class NotebookSliders {
    public static void draw(GuiGraphics graphics, AbstractWidget widget, double value) {
        int x = widget.m_252754_(), y = widget.m_252907_(), width = widget.m_5711_(), height = widget.m_93694_();
        float[] color = RenderSystem.getShaderColor().clone();
        try {
            Readability.paper(graphics, x, y, width, height);
            NotebookTheme.face(graphics, x, y, width, height, widget.f_93623_, widget.m_198029_() || widget.m_93696_(), false);
            // value is clamped to 0..1 and scaled over width - 8. For width 100 and value 0.5 the
            // knob sits at x + 46, and its fill spans knob+1 to knob+7. Even at value 1 the fill
            // ends at x+99, inside the widget.
            int track = width - 8, knob = x + (int) (Math.max(0.0, Math.min(1.0, value)) * track);
            graphics.m_280509_(knob + 1, y + 3, knob + 7, y + height - 3, 0xff405c6b);
            graphics.m_280509_(knob + 2, y + 4, knob + 3, y + height - 4, 0xff969f91);
            // The label starts 11 pixels in and is limited to width - 22, never below 1. Its y
            // centers a 10-pixel line: height 20 gives y + 5.
            NotebookTypography.label(graphics, widget.m_6035_().getString(), x + 11, y + (height - 10) / 2, Math.max(1, width - 22), widget.f_93623_ ? 0xff1d2923 : 0xff4b5a51);
        } finally {
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
        }
    }

    private NotebookSliders() {}
}
