// Stand-in for Framework's FrameworkTexture: a texture region drawn stretched into a rectangle.
package com.mrcrayfish.framework.api.client.screen.widget.texture;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class FrameworkTexture {
    private final ResourceLocation texture;
    private final int u;
    private final int v;

    public FrameworkTexture(ResourceLocation texture, int u, int v) {
        this.texture = texture;
        this.u = u;
        this.v = v;
    }

    public void draw(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.m_280218_(texture, x, y, u, v, width, height);
    }
}
