/*
 * Before UiTheme.inputFace draws an input box, records its rectangle with Readability.paper. Text
 * later drawn inside that box is then treated as on paper by the GuiGraphics text wrappers.
 */
package com.ixrefen.compat.revision135.fonts.mixin;

import com.ixrefen.compat.revision133.UiTheme;
import com.ixrefen.compat.revision134.Readability;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Widget-level coverage for editable paper inputs.
 */
@Mixin(value = UiTheme.class, remap = false)
public abstract class InputPaperSurfaceMixin {

    /**
     * A HEAD injection that does not cancel, so inputFace still draws normally afterwards. require
     * = 1 makes loading fail if the method is absent.
     */
    @Inject(
            method = "inputFace",
            at = @At("HEAD"),
            require = 1
    )
    private static void afterfall135$input(
            GuiGraphics graphics, int x, int y, int width, int height, boolean focused,
            CallbackInfo callback
    ) {

        // The focused flag is ignored, so focused and unfocused inputs are registered alike.
        Readability.paper(graphics, x, y, width, height);
    }
}
