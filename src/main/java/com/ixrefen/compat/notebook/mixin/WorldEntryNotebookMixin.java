/*
 * Restyles text in world list entries and in the loading header by redirecting both the string and
 * the component text draws in the targeted method. Each redirect wraps the text with
 * NotebookTypography.body and draws it without shadow. Only an incoming color of exactly 0xffffff
 * becomes 0xff29322e, and any other incoming color becomes 0xff4b5a51. For the loading header, x
 * is recomputed so the text is centred.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.NotebookTypography;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = {
        "net.minecraft.client.gui.screens.worldselection.WorldSelectionList$WorldListEntry",
        "net.minecraft.client.gui.screens.worldselection.WorldSelectionList$LoadingHeader"
}, remap = false)
public abstract class WorldEntryNotebookMixin {
    @Redirect(method = "m_6311_", at = @At(value = "INVOKE", target =
            "Lnet/minecraft/client/gui/GuiGraphics;m_280056_(Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIIZ)I"),
            require = 1)
    private int afterfall$worldText(GuiGraphics graphics, Font font, String text, int x, int y,
            int color, boolean shadow) {
        Component styled = NotebookTypography.body(text);
        // One mixin class is merged into both targets, so the runtime class name selects the
        // header. Example: a width of 400 with styled text 100 wide gives x = (400 - 100) / 2 =
        // 150.
        if (getClass().getName().endsWith("$LoadingHeader"))
            x = (Minecraft.m_91087_().f_91080_.f_96543_ - font.m_92852_(styled)) / 2;
        // Example: a caller passing 0x808080 gets 0xff4b5a51, whatever its value. The shadow flag
        // it passed is ignored.
        return graphics.m_280614_(font, styled, x, y,
                color == 0xffffff ? 0xff29322e : 0xff4b5a51, false);
    }

    @Redirect(method = "m_6311_", at = @At(value = "INVOKE", target =
            "Lnet/minecraft/client/gui/GuiGraphics;m_280614_(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)I"),
            require = 1)
    private int afterfall$worldMetadata(GuiGraphics graphics, Font font, Component text, int x,
            int y, int color, boolean shadow) {
        // Width is measured on the styled component, so centring accounts for the notebook styling
        // and not for the original text.
        Component styled = NotebookTypography.body(text);
        if (getClass().getName().endsWith("$LoadingHeader"))
            x = (Minecraft.m_91087_().f_91080_.f_96543_ - font.m_92852_(styled)) / 2;
        return graphics.m_280614_(font, styled, x, y,
                color == 0xffffff ? 0xff29322e : 0xff4b5a51, false);
    }
}
