// Stand-in for Minecraft's AbstractSelectionList: only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractSelectionList<E> extends AbstractWidget {
    private boolean renderBackground = true;
    private boolean renderTopAndBottom = true;

    /**
     * Height and itemHeight are ignored, and no entries are kept or drawn, unlike the game's list.
     */
    public AbstractSelectionList(int width, int height, int y0, int y1, int itemHeight) {
        super(0, y0, width, y1 - y0, Component.m_237119_());
    }

    public void m_93488_(boolean renderBackground) { this.renderBackground = renderBackground; }

    public void m_93496_(boolean renderTopAndBottom) { this.renderTopAndBottom = renderTopAndBottom; }

    @Override protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
