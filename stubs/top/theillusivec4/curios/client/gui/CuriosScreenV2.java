// Stand-in for Curios' CuriosScreenV2: the curios inventory screen (drawing does nothing).
package top.theillusivec4.curios.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import top.theillusivec4.curios.common.inventory.container.CuriosContainerV2;

/**
 * Draws no background, unlike Curios' screen, which renders its slot texture.
 */
public class CuriosScreenV2 extends EffectRenderingInventoryScreen<CuriosContainerV2> {
    public CuriosScreenV2(CuriosContainerV2 menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }
}
