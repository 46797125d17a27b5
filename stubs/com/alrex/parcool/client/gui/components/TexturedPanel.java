// Stand-in for ParCool's textured panel widget (draws nothing).
package com.alrex.parcool.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class TexturedPanel extends AbstractWidget {
    public TexturedPanel(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /**
     * Empty here, while ParCool's panel draws its texture in this method.
     */
    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
