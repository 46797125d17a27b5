/*
 * Draw helpers for a backpack inventory. texture passes every FrameworkTexture through except
 * INVENTORY_BACKGROUND and INVENTORY_SLOT. The background becomes bordered notebook paper, and
 * slots are tiled as 18-pixel notebook slot cells. For those two textures the shader color is
 * forced to opaque white and restored afterwards. label draws text styled by
 * NotebookTypography.body in a fixed dark color and returns the int result of m_280614_.
 */
package com.ixrefen.compat.revision134;

import com.ixrefen.compat.notebook.InventoryChrome;
import com.ixrefen.compat.notebook.NotebookTheme;
import com.ixrefen.compat.notebook.NotebookTypography;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mrcrayfish.backpacked.client.TextureDefinitions;
import com.mrcrayfish.framework.api.client.screen.widget.texture.FrameworkTexture;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class BackpackInventoryChrome {
    public static void texture(FrameworkTexture candidate, GuiGraphics graphics, int x, int y, int width, int height) {
        // Identity comparison, so only these two exact texture instances are replaced.
        if (candidate != TextureDefinitions.INVENTORY_BACKGROUND && candidate != TextureDefinitions.INVENTORY_SLOT) {
            candidate.draw(graphics, x, y, width, height);
            return;
        }
        // clone copies the four components before they are overwritten, so the finally block can
        // restore the caller's tint even when drawing throws.
        float[] color = RenderSystem.getShaderColor().clone();
        try {
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            if (candidate == TextureDefinitions.INVENTORY_BACKGROUND) {
                NotebookTheme.paper(graphics, x, y, width, height);
                NotebookTheme.border(graphics, x, y, width, height, 0xff969f91);
            } else {
                // Integer division drops partial cells. A 60x40 area yields 2 rows of 3 slots,
                // leaving 6 pixels at the right and 4 at the bottom unfilled.
                for (int row = 0; row < height / 18; row++) {
                    for (int column = 0; column < width / 18; column++) {
                        InventoryChrome.slot(graphics, x + column * 18, y + row * 18, 18);
                    }
                }
            }
        } finally {
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
        }
    }

    public static int label(
            GuiGraphics graphics,
            Font font,
            Component text,
            int x,
            int y
    ) {
        // The false argument and fixed color 0xff29322e apply to every label, whatever style the
        // text carried before body.
        return graphics.m_280614_(
                font,
                NotebookTypography.body(text),
                x,
                y,
                0xff29322e,
                false
        );
    }

    private BackpackInventoryChrome() {}
}
