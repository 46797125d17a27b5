/*
 * Stands in for a m_280163_ texture draw. Only while UiTheme is active and the texture's m_135815_
 * equals "textures/gui/options_background.png" does it paint notebook paper instead. Every other
 * call goes to m_280163_ unchanged.
 */
package com.ixrefen.compat.revision134;

import com.ixrefen.compat.notebook.NotebookTheme;
import com.ixrefen.compat.revision133.UiTheme;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class ListPaper {
    public static void draw(GuiGraphics graphics, ResourceLocation texture, int x, int y, float u, float v, int width, int height, int atlasWidth, int atlasHeight) {
        if (!UiTheme.active() || !texture.m_135815_().equals("textures/gui/options_background.png")) {
            graphics.m_280163_(texture, x, y, u, v, width, height, atlasWidth, atlasHeight);
            return;
        }
        float[] color = RenderSystem.getShaderColor().clone();
        try {
            // The area is registered with Readability before drawing, so later text over it is
            // turned to ink. A low-alpha 0x18 wash and a border then go over the paper.
            Readability.paper(graphics, x, y, width, height);
            NotebookTheme.paper(graphics, x, y, width, height);
            graphics.m_280509_(x, y, x + width, y + height, 0x181b2921);
            NotebookTheme.border(graphics, x, y, width, height, 0xff969f91);
        } finally {
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
        }
    }

    private ListPaper() {}
}
