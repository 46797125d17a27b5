/*
 * Replaces the drawing in AbstractButton's m_87963_ with NotebookTheme.button whenever
 * UiTheme.active(), NotebookTheme.themedButtons() or InventoryChrome.active() is true. The three
 * checks run on every call, so the style can change from one frame to the next. When all three are
 * false, the button draws as usual.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.InventoryChrome;
import com.ixrefen.compat.notebook.NotebookTheme;
import com.ixrefen.compat.revision133.UiTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AbstractButton.class, remap = false)
public abstract class MenuButtonNotebookMixin {

    @Inject(method = "m_87963_", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$menuButton(GuiGraphics graphics, int mouseX, int mouseY,
                                      float partialTick, CallbackInfo info) {
        if (!(UiTheme.active() || NotebookTheme.themedButtons() || InventoryChrome.active())) return;

        NotebookTheme.button(graphics, (AbstractWidget) (Object) this, false);
        // Cancelling after the notebook button is drawn keeps the original m_87963_ body from
        // drawing as well.
        info.cancel();
    }
}
