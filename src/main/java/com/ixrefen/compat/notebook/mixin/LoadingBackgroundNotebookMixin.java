/*
 * Replaces the background drawn by Screen.m_280273_. LevelLoadingScreen and ProgressScreen get no
 * background at all. Screens that NotebookTheme.form accepts get NotebookTheme.formBackground at
 * full screen size, and every other screen falls through to the normal drawing.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.NotebookTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Screen.class, remap = false)
public abstract class LoadingBackgroundNotebookMixin {

    @Inject(method = "m_280273_", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$worldPaper(GuiGraphics graphics, CallbackInfo info) {
        // The cast goes through Object because the mixin class does not itself extend Screen.
        Screen self = (Screen) (Object) this;

        if (self instanceof LevelLoadingScreen || self instanceof ProgressScreen) {
            info.cancel();
            return;
        }

        // The loading screen check comes first, so those two screen types never reach
        // NotebookTheme.form.
        if (NotebookTheme.form(self)) {
            NotebookTheme.formBackground(graphics, self.f_96543_, self.f_96544_);
            info.cancel();
        }
    }
}
