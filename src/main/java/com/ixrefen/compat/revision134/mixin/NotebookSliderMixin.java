/*
 * Hooks the head of AbstractSliderButton's m_87963_. While UiTheme reports active, the slider is
 * drawn by NotebookSliders using the widget's bounds and its f_93577_ value, and the original body
 * is skipped. While the theme is off, nothing changes.
 */
package com.ixrefen.compat.revision134.mixin;

import com.ixrefen.compat.revision133.UiTheme;
import com.ixrefen.compat.revision134.NotebookSliders;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces vanilla slider rendering while the UI theme is active.
 */
@Mixin(value = AbstractSliderButton.class, remap = false)
public abstract class NotebookSliderMixin {

    /**
     * The target's own f_93577_ field, read on every call and passed on to NotebookSliders.draw.
     */
    @Shadow
    protected double f_93577_;

    /**
     * cancellable lets this HEAD hook skip the vanilla body. require = 1 makes loading fail if
     * m_87963_ cannot be found.
     */
    @Inject(
            method = "m_87963_",
            at = @At("HEAD"),
            cancellable = true,
            require = 1
    )
    private void afterfall134$slider(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo callback
    ) {

        // The callback is left uncancelled here, so vanilla rendering runs unchanged.
        if (!UiTheme.active()) {
            return;
        }

        // The cast through Object lets the mixin treat its target instance as the AbstractWidget
        // it extends.
        NotebookSliders.draw(graphics, (AbstractWidget) (Object) this, f_93577_);
        // Cancelling after the custom draw prevents the vanilla body from drawing a second slider
        // on top.
        callback.cancel();
    }
}
