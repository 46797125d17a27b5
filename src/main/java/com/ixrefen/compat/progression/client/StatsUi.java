/*
 * Holds the colour palette and drawing helpers shared by the stats screens: a dimmed backdrop with
 * a framed page, heading and divider, wrapped and clipped text, stat icons, a thin scrollbar and a
 * themed button. The helpers draw into the GuiGraphics they are given and keep no state of their
 * own. Text, icons and the page frame are delegated to the notebook typography, icon and theme
 * classes.
 */
package com.ixrefen.compat.progression.client;

import com.ixrefen.compat.notebook.NotebookIcons;
import com.ixrefen.compat.notebook.NotebookTheme;
import com.ixrefen.compat.notebook.NotebookTypography;
import com.ixrefen.compat.progression.Profession;
import com.ixrefen.compat.revision149.LocaleText;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Shared layout, text, and presentation primitives for the stats screens. */
final class StatsUi {
    /**
     * Colours are ARGB; BACKDROP has partial alpha so the scene behind shows through, while the
     * rest are opaque.
     */
    static final int BACKDROP = 0xC81A2421;
    static final int SURFACE = 0xFFD0D0BE;
    static final int PANEL = 0xFFC3C7B5;
    static final int LINE = 0xFF969F91;
    static final int TEXT = 0xFF29322E;
    static final int MUTED = 0xFF4B5A51;
    static final int AMBER = 0xFF6B511B;
    static final int TEAL = 0xFF405C6B;
    static final int WEAK = 0xFF884838;

    static Component text(String key) { return LocaleText.component(key); }

    static void statIcon(GuiGraphics g, int stat, int x, int y, int colour) {
        NotebookIcons.draw(g, NotebookIcons.stat(stat), x, y, 8, 8, colour);
    }

    static void label(GuiGraphics g, String s, int x, int y, int colour) {
        NotebookTypography.draw(g, s, x, y, colour);
    }

    static void clippedLabel(GuiGraphics g, String s, int x, int y, int width, int colour) {
        NotebookTypography.label(g, s, x, y, width, colour);
    }

    /**
     * Breaks the text into lines for the given width (never below 1) and draws each 12 pixels
     * below the previous one; it returns the y after the last line, so callers can stack blocks,
     * and returns y unchanged when no lines come back.
     */
    static int wrap(GuiGraphics g, String s, int x, int y, int width, int colour) {
        Minecraft mc = Minecraft.m_91087_();
        for (FormattedCharSequence line : mc.f_91062_.m_92923_(NotebookTypography.body(s), Math.max(1, width))) {
            g.m_280649_(mc.f_91062_, line, x, y, colour, false);
            y += 12;
        }
        return y;
    }

    /**
     * Draws, in order: backdrop, page, a 3-pixel amber strip on the left edge, the heading at +9,
     * the subtitle at +28 and a 1-pixel divider at +44. Later fills paint over earlier ones, and
     * the divider stays above the layout body, which starts at +54.
     */
    static void shell(GuiGraphics g, StatsLayout l, int screenWidth, int screenHeight, String title, String subtitle) {
        g.m_280509_(0, 0, screenWidth, screenHeight, BACKDROP);
        NotebookTheme.page(g, l.x(), l.y(), l.width(), l.height());
        g.m_280509_(l.x(), l.y(), l.x() + 3, l.y() + l.height(), AMBER);
        NotebookTheme.heading(g, title, l.x() + 12, l.y() + 9, l.width() - 24);
        clippedLabel(g, subtitle, l.x() + 12, l.y() + 28, l.width() - 24, MUTED);
        g.m_280509_(l.x() + 12, l.y() + 44, l.x() + l.width() - 12, l.y() + 45, LINE);
    }

    /**
     * Thumb length follows the visible share: height 100 with maximum 300 gives 100·100/400 = 25,
     * and offset 150 places it at 75·150/300 = 37; the thumb is never shorter than 12.
     */
    static void scrollbar(GuiGraphics g, int x, int y, int height, int offset, int maximum) {
        // With nothing to scroll or no track, nothing is drawn; this also guards the division by
        // maximum below.
        if (maximum <= 0 || height <= 0) return;
        int thumb = Math.max(12, height * height / (height + maximum));
        int start = (height - thumb) * offset / maximum;
        g.m_280509_(x, y, x + 2, y + height, LINE);
        g.m_280509_(x, y + start, x + 2, y + start + thumb, TEAL);
    }

    static String profession(String key) { return Profession.titleForId(key); }

    /**
     * Button whose look comes from NotebookTheme.button, with a selected state polled on every
     * draw.
     */
    static class Action extends Button {
        private final BooleanSupplier selected;

        Action(int x, int y, int width, int height, String label, Runnable action) {
            // Defaults to never appearing selected.
            this(x, y, width, height, label, action, () -> false);
        }

        Action(int x, int y, int width, int height, String label, Runnable action, BooleanSupplier selected) {
            // The label goes through StatsUi.text, and a click runs the given action, ignoring the
            // button argument.
            super(x, y, width, height, StatsUi.text(label), button -> action.run(), Button.f_252438_);
            this.selected = selected;
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            NotebookTheme.button(g, this, selected.getAsBoolean());
        }
    }

    private StatsUi() {}
}
