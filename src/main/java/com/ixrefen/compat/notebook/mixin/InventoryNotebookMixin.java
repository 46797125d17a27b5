/*
 * Replaces the player inventory screen's background blit in m_7286_ with NotebookTheme.inventory.
 * It passes the blit rectangle, the screen fields f_97732_ and f_96543_, and the shadowed recipe
 * book's m_100385_ result as the final flag. The original texture and UV coordinates are
 * discarded.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.NotebookTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = InventoryScreen.class, remap = false)
public abstract class InventoryNotebookMixin
    extends EffectRenderingInventoryScreen<InventoryMenu> {
    /**
     * Shadowed recipe book component; its m_100385_ result is re-read on every background draw
     * rather than cached.
     */
    @Shadow @Final private RecipeBookComponent f_98833_;

    /**
     * The constructor exists only so the class can extend EffectRenderingInventoryScreen and read
     * inherited fields; Mixin never runs it.
     */
    protected InventoryNotebookMixin(
        InventoryMenu menu,
        Inventory inventory,
        Component component
    ) {
        super(menu, inventory, component);
    }

    /**
     * require = 1 makes loading fail if m_7286_ has no matching m_280218_ call, and every matching
     * call is redirected here.
     */
    @Redirect(
        method = "m_7286_",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;m_280218_(Lnet/minecraft/resources/ResourceLocation;IIIIII)V"
        ),
        require = 1
    )
    private void afterfall$inventoryPaper(
        GuiGraphics graphics,
        ResourceLocation texture,
        int x,
        int y,
        int u,
        int v,
        int width,
        int height
    ) {
        NotebookTheme.inventory(
            graphics,
            x,
            y,
            width,
            height,
            this.f_97732_,
            this.f_96543_,
            this.f_98833_.m_100385_()
        );
    }
}
