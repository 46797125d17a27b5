/*
 * Single-line text field that draws its own paper background, border, selection band and blinking
 * caret, measuring text with NotebookTypography rather than the base font. Clicks and rendering
 * first call scrollToCaret to fix the first visible character, then visibleEnd finds how much text
 * fits after it; both step by code points so surrogate pairs are never split.
 */
package com.ixrefen.compat.teams.client;

import com.ixrefen.compat.notebook.NotebookTheme;
import com.ixrefen.compat.notebook.NotebookTypography;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

final class TeamsEditBox extends EditBox {
    private static final int PAD = 5;
    // Index of the first character shown in the box
    private int first;
    /**
     * Other end of the selection, taken from m_94208_ and clamped to the text length.
     */
    private int highlight;
    /**
     * Drives the caret blink: the caret shows while ticks / 6 is even, so six ticks on, six off.
     */
    private int ticks;

    TeamsEditBox(int x, int y, int width, int height, Component message) {
        super(Minecraft.m_91087_().f_91062_, x, y, width, height, message);
        m_94182_(false);
    }

    @Override
    public void m_94208_(int position) {
        super.m_94208_(position);
        highlight = Math.max(0, Math.min(position, m_94155_().length()));
    }

    @Override
    public void m_94120_() {
        super.m_94120_();
        ticks++;
    }

    @Override
    public void m_93692_(boolean focused) {
        super.m_93692_(focused);
        // Restarting at zero makes the caret visible as soon as focus is gained.
        if (focused)
            ticks = 0;
    }

    private int advance(String value) {
        return NotebookTypography.width(value);
    }

    private int space() {
        // Usable text width with both paddings and one caret column removed, never below 1; a
        // 100-wide box gives 89.
        return Math.max(1, m_5711_() - PAD * 2 - 1);
    }

    // Scrolls so the caret stays visible while showing as much text before it as fits
    private void scrollToCaret() {
        String value = m_94155_();
        int cursor = m_94207_();
        // The text may have shrunk since the last call, so first is clamped before any substring
        // is taken.
        first = Math.min(first, value.length());
        if (cursor < first)
            first = cursor;
        // Drops characters from the left while the text before the caret is too wide; the next
        // loop then pulls earlier characters back in while they still fit.
        while (first < cursor && advance(value.substring(first, cursor)) > space())
            first = value.offsetByCodePoints(first, 1);
        while (first > 0) {
            int previous = value.offsetByCodePoints(first, -1);
            if (advance(value.substring(previous, cursor)) > space())
                break;
            first = previous;
        }
    }

    private int visibleEnd() {
        String value = m_94155_();
        int end = first;
        while (end < value.length()) {
            int next = value.offsetByCodePoints(end, 1);
            if (advance(value.substring(first, next)) > space())
                break;
            end = next;
        }
        return end;
    }

    // Places the caret at the character boundary closest to the click
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        scrollToCaret();
        String value = m_94155_();
        int end = visibleEnd();
        int index = first;
        double target = mouseX - m_252754_() - PAD;
        while (index < end) {
            int next = value.offsetByCodePoints(index, 1);
            // Stops at the boundary nearest the click: a character spanning 0 to 6 pixels has its
            // midpoint at 3, so a click at 2 puts the caret before it and a click at 4 after it.
            if (target < (advance(value.substring(first, index)) + advance(value.substring(first, next))) / 2.0)
                break;
            index = next;
        }
        m_94192_(index);
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        if (!m_94213_())
            return;
        scrollToCaret();
        int x = m_252754_();
        int y = m_252907_();
        int width = m_5711_();
        int height = m_93694_();
        int textX = x + PAD;
        // Centres a 10-pixel text line vertically in the box.
        int textY = y + (height - 10) / 2;
        NotebookTheme.paper(graphics, x, y, width, height);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, 0x28e6e8d6);
        NotebookTheme.border(graphics, x, y, width, height, m_93696_() ? 0xff405c6b : 0xff969f91);
        String value = m_94155_();
        int cursor = m_94207_();
        int end = visibleEnd();
        // Both selection bounds are clamped to first..end so only the visible part is highlighted.
        int selectionStart = Math.max(first, Math.min(end, Math.min(cursor, highlight)));
        int selectionEnd = Math.max(first, Math.min(end, Math.max(cursor, highlight)));
        if (selectionStart < selectionEnd)
            graphics.m_280509_(textX + advance(value.substring(first, selectionStart)), textY - 1, textX + advance(value.substring(first, selectionEnd)), textY + 10, 0xffbcc8be);
        NotebookTypography.draw(graphics, value.substring(first, end), textX, textY, f_93623_ ? 0xff29322e : 0xff4b5a51);
        if (m_93696_() && f_93623_ && (ticks / 6) % 2 == 0) {
            int caretX = textX + advance(value.substring(first, cursor));
            graphics.m_280509_(caretX, textY - 1, caretX + 1, textY + 10, 0xff29322e);
        }
    }
}
