/*
 * Injects at the head of NotebookTheme.paper and NotebookTheme.face and records each rectangle
 * with Readability.paper before the original drawing runs. Neither injection cancels.
 * ReadableLabelsMixin's text wrappers later test start points against these rectangles through
 * Readability.onPaper.
 */
package com.ixrefen.compat.revision135.fonts.mixin;

import com.ixrefen.compat.notebook.NotebookTheme;
import com.ixrefen.compat.revision134.Readability;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers notebook paper panels and framed faces as paper surfaces, so text
 * drawn over them receives the paper ink.
 */
@Mixin(value = NotebookTheme.class, remap = false)
public abstract class PaperSurfacesMixin {

    /**
     * require = 1 makes loading fail if NotebookTheme has no matching paper method.
     */
    @Inject(
            method = "paper",
            at = @At("HEAD"),
            require = 1
    )
    private static void afterfall135$paper(
            GuiGraphics graphics, int x, int y, int width, int height,
            CallbackInfo callback
    ) {

        // Registration happens before the panel is drawn, so the rectangle is known by the time
        // text on it is drawn.
        Readability.paper(graphics, x, y, width, height);
    }

    /**
     * The sharpIndents, crisp and checked flags are not consulted. Every face rectangle counts as
     * paper whatever its style.
     */
    @Inject(
            method = "face",
            at = @At("HEAD"),
            require = 1
    )
    private static void afterfall135$face(
            GuiGraphics graphics, int x, int y, int width, int height,
            boolean sharpIndents, boolean crisp, boolean checked,
            CallbackInfo callback
    ) {

        // The rectangle is passed unchanged, so the same bounds that face receives are what
        // onPaper later tests against.
        Readability.paper(graphics, x, y, width, height);
    }
}
