/*
 * Draws ProgressScreen in the notebook style from its shadowed state. At the head of m_88315_, the
 * header f_96506_, the stage f_96507_ and the number f_96508_ go to NotebookTheme.loading unless
 * f_96509_ is set. The m_280653_ text calls in the same method are then replaced with no-ops.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.NotebookTheme;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ProgressScreen.class, remap = false)
public abstract class ProgressNotebookMixin extends Screen {

    @Shadow private Component f_96506_;
    @Shadow private Component f_96507_;
    @Shadow private int f_96508_;
    @Shadow private boolean f_96509_;

    protected ProgressNotebookMixin(Component title) {
        super(title);
    }

    @Inject(method = "m_88315_", at = @At("HEAD"), require = 1)
    private void afterfall$progress(GuiGraphics graphics, int mouseX, int mouseY,
                                    float partialTick, CallbackInfo info) {
        // When f_96509_ is true this handler draws nothing, and the text calls below are still
        // dropped.
        if (f_96509_) return;

        // A null f_96506_ falls back to the translated menu.generatingLevel text.
        String header = f_96506_ == null
                ? Component.m_237115_("menu.generatingLevel").getString()
                : f_96506_.getString();
        // A null stage becomes an empty string, so NotebookTheme.loading never receives null text.
        String stage = f_96507_ == null ? "" : f_96507_.getString();
        // -1 is passed when there is no stage or f_96508_ is 0. For example, f_96508_ = 40 with a
        // stage passes 40, while 40 with a null stage passes -1.
        NotebookTheme.loading(graphics, f_96543_, f_96544_, header, stage,
                f_96507_ == null || f_96508_ == 0 ? -1 : f_96508_);
    }

    /**
     * require = 2 demands that at least two m_280653_ calls be found in m_88315_, and every match
     * is dropped.
     */
    @Redirect(method = "m_88315_", require = 2,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;"
                    + "m_280653_(Lnet/minecraft/client/gui/Font;"
                    + "Lnet/minecraft/network/chat/Component;III)V"))
    private void afterfall$stage(GuiGraphics graphics, Font font, Component text,
                                 int x, int y, int color) {
        // Header and stage text are drawn by NotebookTheme.loading instead.
    }
}
