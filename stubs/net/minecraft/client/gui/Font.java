// Stand-in for Minecraft's Font: only the members this mod calls.
package net.minecraft.client.gui;

import com.ixrefen.compat.notebook.mixin.NotebookFontAccess;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font implements NotebookFontAccess {
    /** The stand-in's metric: every character advances this many pixels. */
    public int advance = 6;
    private final Function<ResourceLocation, FontSet> f_92713_;
    private final boolean f_242994_;
    private boolean bidirectional;

    public Font(Function<ResourceLocation, FontSet> fontSets, boolean filterFishyGlyphs) {
        this.f_92713_ = fontSets;
        this.f_242994_ = filterFishyGlyphs;
    }

    @Override public Function<ResourceLocation, FontSet> afterfall$fontSets() { return f_92713_; }
    @Override public boolean afterfall$filterFishy() { return f_242994_; }

    /**
     * Each code point counts as advance pixels here, so formatting codes count too; the game
     * instead adds up the width of each glyph in its style.
     */
    public int m_92895_(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * advance;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** Word-wraps the text into lines no wider than maxWidth; explicit newlines always break. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && m_92895_(candidate) > maxWidth) {
                    lines.add(sequence(line));
                    line = word;
                } else {
                    line = candidate;
                }
                while (m_92895_(line) > maxWidth && line.length() > 1) {
                    int cut = Math.max(1, maxWidth / Math.max(1, advance));
                    lines.add(sequence(line.substring(0, cut)));
                    line = line.substring(cut);
                }
            }
            lines.add(sequence(line));
        }
        return lines;
    }

    private static FormattedCharSequence sequence(String text) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int codePoint = text.codePointAt(i);
                // Each character is passed with the empty style, so the wrapped lines lose the
                // text's styles, which the game keeps.
                if (!sink.m_6411_(i, Style.f_131099_, codePoint)) return false;
                i += Character.charCount(codePoint);
            }
            return true;
        };
    }

    public int m_272078_(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
            MultiBufferSource buffers, DisplayMode mode, int background, int light, boolean bidirectional) {
        return (int) x + m_92895_(text) + (shadow ? 1 : 0);
    }

    public boolean m_92718_() { return bidirectional; }

    public enum DisplayMode {
        NORMAL
    }
}
