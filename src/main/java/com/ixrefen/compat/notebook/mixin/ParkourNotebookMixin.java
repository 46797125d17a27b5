/*
 * Two redirects act on ParCoolSkillTreeScreen. Its constructor receives a fixed GuiColorPallet
 * built here in place of GuiColorPallet.DEFAULT_DARK. The width that m_92852_ measures in
 * initWidgets is taken from the text after NotebookTypography.body restyles it.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.NotebookTypography;
import com.alrex.parcool.client.gui.GuiColorPallet;
import com.alrex.parcool.client.gui.screen.ParCoolSkillTreeScreen;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Applies the notebook palette and title typography to ParCool's skill tree
 * screen.
 */
@Mixin(value = ParCoolSkillTreeScreen.class, remap = false)
public abstract class ParkourNotebookMixin {

    /**
     * Only the GETSTATIC read inside <init> is redirected, so other code that reads DEFAULT_DARK
     * still gets the original palette; a new palette object is built for each screen constructed.
     */
    @Redirect(method = "<init>", require = 1,
            at = @At(value = "FIELD", target = "Lcom/alrex/parcool/client/gui/GuiColorPallet;"
                    + "DEFAULT_DARK:Lcom/alrex/parcool/client/gui/GuiColorPallet;", opcode = Opcodes.GETSTATIC))
    private static GuiColorPallet afterfall$palette() {
        // The eleven values fill GuiColorPallet's constructor parameters in order.
        return new GuiColorPallet(
                0xFF405C6B, 0xFFF0EFDA, 0xFF6B511B, 0xFF944D40,
                0xFFF0EFDA, 0xFFD0D0BE, 0xFF29322E, 0xFFC3C7B5,
                0xFF29322E, 0xFF969F91, 0x60435449
        );
    }

    /**
     * Precondition: every FormattedText measured by m_92852_ in initWidgets must be a Component,
     * or the cast throws ClassCastException.
     */
    @Redirect(method = "initWidgets", require = 1,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/Font;"
                    + "m_92852_(Lnet/minecraft/network/chat/FormattedText;)I"))
    private int afterfall$titleWidth(Font font, FormattedText text) {
        return font.m_92852_(NotebookTypography.body((Component) text));
    }
}
