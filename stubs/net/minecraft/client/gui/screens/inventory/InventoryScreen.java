// Stand-in for Minecraft's InventoryScreen: only the members this mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Its recipe book never becomes visible.
 */
public class InventoryScreen extends EffectRenderingInventoryScreen<InventoryMenu> implements RecipeUpdateListener {
    private final RecipeBookComponent f_98833_ = new RecipeBookComponent();

    public InventoryScreen(Player player) {
        super(new InventoryMenu(player), player.m_150109_(), Component.m_237115_("container.crafting"));
    }

    @Override public RecipeBookComponent m_5564_() { return f_98833_; }

    @Override protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }

    /**
     * Draws nothing, unlike Minecraft, which renders the entity turned toward the mouse.
     */
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
    }
}
