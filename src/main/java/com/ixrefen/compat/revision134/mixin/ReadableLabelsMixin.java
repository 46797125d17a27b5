/*
 * Wraps three GuiGraphics text-drawing methods: m_280056_ for String, m_280614_ for Component and
 * m_280649_ for FormattedCharSequence. Each first asks Readability.onPaper whether the text's
 * start point (x, y) lies on a paper surface. The paper surfaces are recorded through
 * Readability.paper by the notebook and input mixins. On paper, the colour passes through
 * Readability.paperInk, the shadow is forced off, and non-String text passes through
 * Readability.ink. Off paper, every argument passes through unchanged.
 */
package com.ixrefen.compat.revision134.mixin;

import com.ixrefen.compat.revision134.Readability;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Draws immediate-mode text that lands on paper surfaces with the paper ink
 * and without shadow.
 */
@Mixin(value = GuiGraphics.class, remap = false)
public abstract class ReadableLabelsMixin {

    /**
     * String text has no ink conversion, so only the colour and shadow arguments change when on
     * paper.
     */
    @WrapMethod(method = "m_280056_")
    private int afterfall134$string(
            Font font, String text, int x, int y, int color, boolean shadow,
            Operation<Integer> original
    ) {

        // Only the start point is tested, so text that begins off paper but runs onto it is
        // treated as off paper.
        boolean paper = Readability.onPaper((GuiGraphics) (Object) this, x, y);

        return original.call(
                font,
                text,
                x,
                y,
                paper ? Readability.paperInk(color) : color,
                paper ? false : shadow
        );
    }

    /**
     * Unlike the other two wrappers, the paper case does not call original. It converts the
     * Component with m_7532_ and draws through m_280649_ instead.
     */
    @WrapMethod(method = "m_280614_")
    private int afterfall134$component(
            Font font, Component text, int x, int y, int color, boolean shadow,
            Operation<Integer> original
    ) {

        if (!Readability.onPaper((GuiGraphics) (Object) this, x, y)) {
            return original.call(font, text, x, y, color, shadow);
        }

        // m_280649_ is itself wrapped below, so this call also passes through
        // afterfall134$formatted with the same x and y.
        return ((GuiGraphics) (Object) this).m_280649_(
                font,
                Readability.ink(text.m_7532_()),
                x,
                y,
                Readability.paperInk(color),
                false
        );
    }

    /**
     * Every FormattedCharSequence draw on this GuiGraphics goes through this wrapper, including
     * the one issued by the Component wrapper above.
     */
    @WrapMethod(method = "m_280649_")
    private int afterfall134$formatted(
            Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow,
            Operation<Integer> original
    ) {

        // The result is computed once and reused for the text, colour and shadow choices, so all
        // three agree.
        boolean paper = Readability.onPaper((GuiGraphics) (Object) this, x, y);

        return original.call(
                font,
                paper ? Readability.ink(text) : text,
                x,
                y,
                paper ? Readability.paperInk(color) : color,
                paper ? false : shadow
        );
    }
}
