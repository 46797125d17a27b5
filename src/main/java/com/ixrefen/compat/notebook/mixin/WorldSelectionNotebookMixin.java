/*
 * Restyles the world selection screen. After initialisation it adjusts the shadowed world list and
 * edit box. At the start of each render it paints a notebook page with two ruled lines and a face
 * behind the edit box. The normal render then draws on top, because this hook does not cancel. The
 * heading text draw is redirected to notebook typography with a fixed dark color.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.NotebookTheme;
import com.ixrefen.compat.notebook.NotebookTypography;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SelectWorldScreen.class, remap = false)
public abstract class WorldSelectionNotebookMixin extends Screen {
    @Shadow protected EditBox f_101330_;
    @Shadow private WorldSelectionList f_101336_;

    protected WorldSelectionNotebookMixin(Component title) {
        super(title);
    }

    @Inject(method = "m_7856_", at = @At("TAIL"), require = 1)
    private void afterfall$worldListStyle(CallbackInfo info) {
        // These calls run at the tail of initialisation, so they override whatever the original
        // initialisation set. They run again each time the screen is initialised.
        f_101336_.m_93488_(false);
        f_101336_.m_93496_(false);
        f_101330_.m_94202_(0xff29322e);
        f_101330_.m_94182_(false);
    }

    @Inject(method = "m_88315_", at = @At("HEAD"), require = 1)
    private void afterfall$worldPaper(
            GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo info) {
        // Nothing is cancelled here, so everything painted in this hook sits beneath the normal
        // render. The page is inset 6 pixels horizontally and 3 vertically. For example, a screen
        // 427 wide gets a page 415 wide.
        NotebookTheme.formBackground(graphics, f_96543_, f_96544_);
        NotebookTheme.page(graphics, 6, 3, f_96543_ - 12, f_96544_ - 6, false);
        // Two one-pixel rules span x 12 to width - 12. On a screen 240 high, the lower rule covers
        // y 176 to 177.
        graphics.m_280509_(12, 47, f_96543_ - 12, 48, 0xff969f91);
        graphics.m_280509_(12, f_96544_ - 64, f_96543_ - 12, f_96544_ - 63, 0xff969f91);
        // The face extends 2 pixels beyond each side of the edit box, with the same y and height.
        // For example, a box at x 100 and 200 wide gets a face from x 98, 204 wide.
        NotebookTheme.face(graphics, f_101330_.m_252754_() - 2, f_101330_.m_252907_(),
                f_101330_.m_5711_() + 4, f_101330_.m_93694_(), true, false, false);
    }

    @Redirect(method = "m_88315_", require = 1, at = @At(value = "INVOKE", target =
            "Lnet/minecraft/client/gui/GuiGraphics;m_280653_(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;III)V"))
    private void afterfall$worldHeading(
            GuiGraphics graphics, Font font, Component text, int x, int y, int color) {
        // The incoming color is ignored. The heading always draws in 0xff29322e with body styling,
        // at the position the original call chose.
        graphics.m_280653_(font, NotebookTypography.body(text), x, y, 0xff29322e);
    }
}
