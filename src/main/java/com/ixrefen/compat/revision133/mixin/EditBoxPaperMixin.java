/*
 * While UiTheme is active, redirects the first two m_280509_ calls inside EditBox's m_87963_. The
 * first call (ordinal 0) becomes a themed input face, and the second (ordinal 1) is dropped. When
 * the theme is off, both go to m_280509_ with their original arguments.
 */
package com.ixrefen.compat.revision133.mixin;

import com.ixrefen.compat.revision133.UiTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = EditBox.class, remap = false)
public abstract class EditBoxPaperMixin {
    @Redirect(method = "m_87963_", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;m_280509_(IIIII)V", ordinal = 0), require = 1)
    private void afterfall133$outer(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        if (UiTheme.active()) {
            // inputFace takes a width and height, so they are derived from the corners: x1=10,
            // x2=110 gives width 100. The boolean from this box's m_93696_ is passed along with
            // them.
            UiTheme.inputFace(graphics, x1, y1, x2 - x1, y2 - y1, ((EditBox)(Object)this).m_93696_());
            return;
        }
        graphics.m_280509_(x1, y1, x2, y2, color);
    }

    @Redirect(method = "m_87963_", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;m_280509_(IIIII)V", ordinal = 1), require = 1)
    private void afterfall133$inner(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        if (!UiTheme.active()) graphics.m_280509_(x1, y1, x2, y2, color);
    }
}
