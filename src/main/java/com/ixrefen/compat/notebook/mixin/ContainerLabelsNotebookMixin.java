/*
 * Restyles the labels on container screens that NotebookContainers.supported or
 * InventoryChrome.supported accepts. Both matched text-draw calls in m_280003_ are routed through
 * afterfall$containerInk. That method either forwards the call unchanged or redraws the component
 * in notebook body typography with a fixed ink color and no shadow.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.InventoryChrome;
import com.ixrefen.compat.notebook.NotebookContainers;
import com.ixrefen.compat.notebook.NotebookTypography;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = AbstractContainerScreen.class, remap = false)
public abstract class ContainerLabelsNotebookMixin {
    /**
     * require = 2 makes loading fail unless at least two matching draw calls are found, rather
     * than silently styling only some labels.
     */
    @Redirect(
        method = "m_280003_",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;m_280614_(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)I"
        ),
        require = 2
    )
    private int afterfall$containerInk(
        GuiGraphics graphics,
        Font font,
        Component component,
        int x,
        int y,
        int color,
        boolean dropShadow
    ) {
        // this is the screen the mixin is merged into, so both checks see the live screen. If
        // neither accepts it, the original arguments pass straight through and the call's return
        // value is kept.
        if (!NotebookContainers.supported(this) && !InventoryChrome.supported(this)) {
            return graphics.m_280614_(font, component, x, y, color, dropShadow);
        }
        // The incoming color and shadow flag are dropped, while x and y are kept, so the label
        // stays at its original position.
        return graphics.m_280614_(
            font,
            NotebookTypography.body(component),
            x,
            y,
            -14077394,
            false
        );
    }
}
