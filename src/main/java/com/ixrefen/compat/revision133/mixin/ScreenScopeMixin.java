/*
 * Wraps Screen's m_280264_ and m_6575_ so each runs with this screen entered into UiTheme. enter
 * returns the screen that was current before, and leave gets that value back in a finally block.
 * Because each wrapper keeps its own previous value, nested calls unwind in order, and an
 * exception still restores the outer scope.
 */
package com.ixrefen.compat.revision133.mixin;

import com.ixrefen.compat.revision133.UiTheme;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = Screen.class, remap = false)
public abstract class ScreenScopeMixin {
    @WrapMethod(method = "m_280264_")
    private void afterfall133$paint(
            GuiGraphics graphics,
            int mx,
            int my,
            float delta,
            Operation<Void> paint
    ) {
        // enter and leave must stay paired: the value enter returns is the one leave restores.
        Screen previous = UiTheme.enter((Screen)(Object)this);
        try {
            paint.call(graphics, mx, my, delta);
        } finally {
            UiTheme.leave(previous);
        }
    }

    @WrapMethod(method = "m_6575_")
    private void afterfall133$layout(
            Minecraft minecraft,
            int width,
            int height,
            Operation<Void> rebuild
    ) {
        // Same scoping as painting, so code that runs during this call also sees this screen as
        // current in UiTheme.
        Screen previous = UiTheme.enter((Screen)(Object)this);
        try {
            rebuild.call(minecraft, width, height);
        } finally {
            UiTheme.leave(previous);
        }
    }
}
