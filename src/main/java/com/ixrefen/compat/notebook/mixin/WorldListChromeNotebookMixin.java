/*
 * Recolours rectangle fills in two AbstractSelectionList methods. Five call sites must match the
 * redirect. Because the mixin covers every selection list, only WorldSelectionList instances are
 * recoloured, and all other lists draw exactly as before.
 */
package com.ixrefen.compat.notebook.mixin;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = AbstractSelectionList.class, remap = false)
public abstract class WorldListChromeNotebookMixin {
    @Redirect(method = {"m_88315_", "m_240140_"}, require = 5, at = @At(value = "INVOKE", target =
            "Lnet/minecraft/client/gui/GuiGraphics;m_280509_(IIIII)V"))
    private void afterfall$listInk(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        // Any list other than the world list passes its fill through unchanged.
        if (!((Object) this instanceof WorldSelectionList)) {
            graphics.m_280509_(x1, y1, x2, y2, color);
            return;
        }
        // Only these four exact color values are swapped. Any other color, including ones
        // differing only in alpha, passes through unchanged.
        color = switch (color) {
            case 0xffffffff -> 0xff6b511b;
            case -16777216 -> 0xffbcc8be;
            case -8355712 -> 0xff405c6b;
            case -4144960 -> 0xffb49a51;
            default -> color;
        };
        graphics.m_280509_(x1, y1, x2, y2, color);
    }
}
