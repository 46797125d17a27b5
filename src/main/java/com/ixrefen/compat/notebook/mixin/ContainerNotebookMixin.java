/*
 * Replaces the whole background pass of every ContainerScreen with a notebook panel, with no
 * support check. The head injection on m_7286_ passes the fields f_97735_, f_97736_, f_97726_,
 * f_97727_ and f_97732_, plus 0, to NotebookContainers.panel. It then cancels, so none of the
 * original background code runs.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.NotebookContainers;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ContainerScreen.class, remap = false)
public abstract class ContainerNotebookMixin
    extends AbstractContainerScreen<ChestMenu> {
    /**
     * The constructor exists only so the class can extend AbstractContainerScreen and read its
     * inherited fields; Mixin never runs it.
     */
    protected ContainerNotebookMixin(
        ChestMenu menu,
        Inventory inventory,
        Component title
    ) {
        super(menu, inventory, title);
    }

    @Inject(
        method = "m_7286_",
        at = @At("HEAD"),
        cancellable = true,
        require = 1
    )
    private void afterfall$chestPage(
        GuiGraphics graphics,
        float partialTick,
        int mouseX,
        int mouseY,
        CallbackInfo callback
    ) {
        NotebookContainers.panel(
            graphics,
            this.f_97735_,
            this.f_97736_,
            this.f_97726_,
            this.f_97727_,
            this.f_97732_,
            0
        );
        // Cancelling at HEAD skips the original method entirely; without it the original
        // background would be drawn over the panel.
        callback.cancel();
    }
}
