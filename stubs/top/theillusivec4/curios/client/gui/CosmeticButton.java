// Stand-in for Curios' CosmeticButton: a button widget (drawing does nothing).
package top.theillusivec4.curios.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * Draws nothing, unlike Curios' button, which renders its texture.
 */
public class CosmeticButton extends AbstractWidget {
    public CosmeticButton(int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
