// Stand-in for Minecraft's EditBox: only the members this mod calls.
package net.minecraft.client.gui.components;

import com.ixrefen.compat.notebook.mixin.NotebookEditBoxAccess;
import com.ixrefen.compat.revision133.mixin.InputFontRead;
import java.util.function.BiFunction;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class EditBox extends AbstractWidget implements InputFontRead, NotebookEditBoxAccess {
    private Font f_94092_;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private int frame;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    private BiFunction<String, Integer, FormattedCharSequence> formatter;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.f_94092_ = font;
    }

    @Override public Font afterfall133$font() { return f_94092_; }
    @Override public void afterfall$inputFont(Font font) { this.f_94092_ = font; }

    public String m_94155_() { return value; }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        m_94192_(value.length());
    }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) value = value.substring(0, length);
        m_94192_(Math.min(cursorPos, value.length()));
    }

    public int m_94207_() { return cursorPos; }

    public void m_94192_(int position) {
        cursorPos = Math.max(0, Math.min(position, value.length()));
        m_94208_(cursorPos);
    }

    public void m_94208_(int position) { highlightPos = Math.max(0, Math.min(position, value.length())); }

    private void insert(String text) {
        int start = Math.min(cursorPos, highlightPos), end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        String insert = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        value = value.substring(0, start) + insert + value.substring(end);
        m_94192_(start + insert.length());
    }

    private void delete(int direction) {
        if (cursorPos != highlightPos) { insert(""); return; }
        int other = Math.max(0, Math.min(value.length(), cursorPos + direction));
        int start = Math.min(cursorPos, other), end = Math.max(cursorPos, other);
        value = value.substring(0, start) + value.substring(end);
        m_94192_(start);
    }

    public void m_94120_() { frame++; }
    public void m_94182_(boolean bordered) { this.bordered = bordered; }
    public void m_94202_(int color) { textColor = color; }
    public void m_94205_(int color) { textColorUneditable = color; }
    public void m_94149_(BiFunction<String, Integer, FormattedCharSequence> formatter) { this.formatter = formatter; }
    public boolean m_94213_() { return f_93624_; }

    private boolean canConsumeInput() { return f_93624_ && m_93696_() && f_93623_; }

    @Override public boolean m_5534_(char c, int modifiers) {
        if (!canConsumeInput() || c < ' ' || c == 127 || c == 167) return false;
        insert(Character.toString(c));
        return true;
    }

    @Override public boolean m_7933_(int key, int scan, int modifiers) {
        if (!canConsumeInput()) return false;
        // Modifiers are ignored here, so there are no word jumps, shift selection, select-all,
        // copy, cut or paste, unlike the game.
        switch (key) {
            case 259 -> delete(-1);
            case 261 -> delete(1);
            case 262 -> m_94192_(cursorPos + 1);
            case 263 -> m_94192_(cursorPos - 1);
            case 268 -> m_94192_(0);
            case 269 -> m_94192_(value.length());
            default -> { return false; }
        }
        return true;
    }

    /**
     * The game's scroll offset plays no part here. The cursor goes after the last character whose
     * prefix fits before the click; with advance 6, bordered, a click 15 pixels in lands at index
     * 1.
     */
    @Override public void m_5716_(double mouseX, double mouseY) {
        int offset = (int) mouseX - m_252754_() - (bordered ? 4 : 0);
        int index = 0;
        while (index < value.length() && f_94092_.m_92895_(value.substring(0, index + 1)) <= offset) index++;
        m_94192_(index);
    }

    /**
     * Only the text is drawn, with no border, cursor or selection highlight, and all of it rather
     * than just the part that fits, unlike the game.
     */
    @Override protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!m_94213_()) return;
        int x = m_252754_() + (bordered ? 4 : 0), y = m_252907_() + (bordered ? (m_93694_() - 8) / 2 : 0);
        int color = f_93623_ ? textColor : textColorUneditable;
        // The formatter gets the whole value from index 0, while the game passes only the visible
        // part and its start index.
        if (formatter != null) graphics.m_280649_(f_94092_, formatter.apply(value, 0), x, y, color, true);
        else graphics.m_280056_(f_94092_, value, x, y, color, true);
    }
}
