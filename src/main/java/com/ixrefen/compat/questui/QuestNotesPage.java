/*
 * Draws a read-only quest notes page over an inventory panel, one quest per page, and handles
 * clicks on it. prepare must run before tabs, render or click. It recomputes the QuestNotesLayout
 * only when screen or panel geometry changes, and rebuilds the cached text Components only when
 * QuestNotesBridge.revision, the language or the page changes. render then draws only those cached
 * components, while click and step move through QuestNotesBridge.quests with wrap-around.
 */
package com.ixrefen.compat.questui;

import com.ixrefen.compat.notebook.NotebookTheme;
import com.ixrefen.compat.notebook.NotebookTypography;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

/** Envanter ekranındaki salt okunur görev notları sayfası. */

public final class QuestNotesPage {
    /**
     * Whether the notes tab is active; prepare resets it to false whenever no notes can be shown.
     */
    public boolean selected;
    private QuestNotesLayout.Layout layout;
    /**
     * sw starts at -1 so the first prepare always computes a layout. revision and renderedPage
     * start at -1 so the first successful prepare always rebuilds.
     */
    private int sw = -1, sh, x, y, w, h, revision = -1, page, renderedPage = -1;
    private boolean recipes;
    private Language language;
    private Component inventoryTab, notesTab, character, heading, title, title2, giver, counter, previous, next, hint;
    private Component[] itemText = new Component[0];
    private boolean[] done = new boolean[0];
    private static final int ROYAL = 0xFF405C6B, INK = 0xFF29322E;

    public boolean notesVisible() { return layout != null && layout.visibleCard(selected) != null; }

    /** Yerleşimi günceller; notlar gösterilebiliyorsa true döner. */
    public boolean prepare(int screenWidth, int screenHeight, int inventoryX, int inventoryY,
                           int inventoryW, int inventoryH, boolean recipeOpen) {
        if (sw != screenWidth || sh != screenHeight || x != inventoryX || y != inventoryY
                || w != inventoryW || h != inventoryH || recipes != recipeOpen) {
            sw = screenWidth;
            sh = screenHeight;
            x = inventoryX;
            y = inventoryY;
            w = inventoryW;
            h = inventoryH;
            recipes = recipeOpen;
            layout = QuestNotesLayout.compute(screenWidth, screenHeight, x, y, w, h, recipeOpen);
            // Resetting revision forces a rebuild, because text clipping depends on the card
            // width.
            revision = -1;
        }
        // With no quests or a hidden layout, the tab is deselected and false is returned before
        // rebuild, which relies on quests[page] existing.
        if (QuestNotesBridge.quests.length == 0 || !layout.visible()) { selected = false; return false; }
        // Clamps the page after the list shrinks; for example, page 5 with 3 quests becomes 2.
        if (page >= QuestNotesBridge.quests.length) page = QuestNotesBridge.quests.length - 1;
        Language current = Language.m_128107_();
        if (revision != QuestNotesBridge.revision || language != current || renderedPage != page) {
            language = current;
            revision = QuestNotesBridge.revision;
            renderedPage = page;
            rebuild();
        }
        return true;
    }

    private static String text(String key) {
        Minecraft client = Minecraft.m_91087_();
        // When the selected language code equals "tr_tr", the key goes through
        // Language.m_128107_().m_118919_ with the English text as second argument. For any other
        // code, the QuestNotesEnglish text is used as is.
        boolean turkish = "tr_tr".equals(client.m_91102_().m_264236_());
        String english = QuestNotesEnglish.get(key);
        return turkish ? Language.m_128107_().m_118919_(key, english) : english;
    }

    private static Component body(String value, int width) {
        return NotebookTypography.body(NotebookTypography.clip(value, width));
    }

    /** Yalnız görev, dil veya sayfa değişince metinleri yeniden kurar. */
    private void rebuild() {
        inventoryTab = body(text("afq178.inventory"), 41);
        notesTab = body(text("afq178.tab"), 42);
        character = body(text("afq178.character"), 64);
        heading = NotebookTypography.styled(text("afq2.notes"), NotebookTypography.HEADING);
        QuestNotesBridge.Quest quest = QuestNotesBridge.quests[page];
        int innerWidth = layout.card().w() - 22;
        String rawTitle = text("afq2.quest." + quest.id());
        // Shrinks split one character at a time until the prefix fits innerWidth, then moves it
        // back to the last space if that space lies past half of split. For example, if 30
        // characters fit and the last space is at 22, the lines are characters 0 to 21 and 22
        // onward, each stripped. The second line is clipped, not wrapped again.
        int split = rawTitle.length();
        while (split > 0 && NotebookTypography.width(rawTitle.substring(0, split)) > innerWidth) split--;
        if (split < rawTitle.length()) {
            int wordSplit = rawTitle.lastIndexOf(' ', split);
            if (wordSplit > split / 2) split = wordSplit;
            title = body(rawTitle.substring(0, split).strip(), innerWidth);
            title2 = body(rawTitle.substring(split).strip(), innerWidth);
        } else {
            title = body(rawTitle, innerWidth);
            title2 = null;
        }
        // An empty giver falls back to the translated name of the quest's role.
        String giverName = quest.giver().isEmpty() ? text("afq2.role." + quest.role()) : quest.giver();
        giver = body(text("afq2.giver").replace("%s", giverName), innerWidth);
        itemText = new Component[quest.items().length];
        done = new boolean[itemText.length];
        for (int i = 0; i < itemText.length; i++) {
            QuestNotesBridge.Item item = quest.items()[i];
            // The key drops the namespace: "minecraft:iron_ingot" gives afq2.item.iron_ingot. The
            // bridge only admits ids containing ':'.
            String key = "afq2.item." + item.id().substring(item.id().indexOf(':') + 1);
            // The width is reduced by 13 because render draws a 7-pixel box at tx and starts the
            // item text at tx + 12.
            itemText[i] = body(item.have() + "/" + item.need() + " " + text(key), innerWidth - 13);
            done[i] = item.done();
        }
        // Shown one-based, because page + 1 is added before the string joins; page 0 of 3 reads "1
        // / 3".
        counter = body(page + 1 + " / " + QuestNotesBridge.quests.length, 48);
        previous = body("<", 12);
        next = body(">", 12);
        hint = body(text("afq178.hint"), innerWidth);
    }

    private static void draw(GuiGraphics graphics, Component component, int x, int y, int color) {
        graphics.m_280614_(Minecraft.m_91087_().f_91062_, component, x, y, color, false);
    }

    private static void tab(GuiGraphics graphics, QuestNotesLayout.Box box, Component label, boolean active) {
        NotebookTheme.paper(graphics, box.x(), box.y(), box.w(), box.h());
        graphics.m_280509_(box.x() + 1, box.y() + 1, box.x() + box.w() - 1, box.y() + box.h() - 1,
                active ? 0x30B49A51 : 0x2293A49C);
        NotebookTheme.border(graphics, box.x(), box.y(), box.w(), box.h(), ROYAL);
        draw(graphics, label, box.x() + 3, box.y() + 5, ROYAL);
    }

    /** Envanter ve notlar sekmelerini çizer. */
    public void tabs(GuiGraphics graphics) {
        tab(graphics, layout.inventoryTab(), inventoryTab, !selected);
        tab(graphics, layout.notesTab(), notesTab, selected);
    }

    public void render(GuiGraphics graphics) {
        // Paints over the whole inventory panel, using the x, y, w and h cached by prepare.
        NotebookTheme.paper(graphics, x, y, w, h);
        NotebookTheme.border(graphics, x, y, w, h, 0xFF969F91);
        tab(graphics, characterBox(), character, false);
        tabs(graphics);
        QuestNotesLayout.Box card = layout.card();
        NotebookTheme.paper(graphics, card.x(), card.y(), card.w(), card.h());
        NotebookTheme.border(graphics, card.x(), card.y(), card.w(), card.h(), 0xFF899789);
        int tx = card.x() + 10, ty = card.y() + 9;
        draw(graphics, heading, tx, ty, ROYAL);
        graphics.m_280509_(tx, ty + 16, card.x() + card.w() - 9, ty + 17, 0xFF969F91);
        draw(graphics, title, tx, ty + 22, INK);
        if (title2 != null) draw(graphics, title2, tx, ty + 33, INK);
        draw(graphics, giver, tx, ty + 46, 0xFF4B5A51);
        for (int i = 0; i < itemText.length; i++) {
            // Item rows are 14 pixels apart, starting 62 below the text origin. Done items use
            // GREEN for the box, the tick and the text.
            int y = ty + 62 + i * 14, mark = done[i] ? GREEN : INK;
            NotebookTheme.border(graphics, tx, y, 7, 7, mark);
            if (done[i]) {
                graphics.m_280509_(tx + 1, y + 3, tx + 3, y + 5, GREEN);
                graphics.m_280509_(tx + 3, y + 2, tx + 6, y + 4, GREEN);
            }
            draw(graphics, itemText[i], tx + 12, y, mark);
        }
        // The footer row sits 29 above the card bottom; the band tested in click, from bottom
        // minus 34 to bottom minus 15, covers this row.
        int footerY = card.y() + card.h() - 29;
        graphics.m_280509_(tx, footerY - 5, card.x() + card.w() - 9, footerY - 4, 0xFF969F91);
        draw(graphics, previous, tx, footerY, ROYAL);
        draw(graphics, counter, tx + 23, footerY, ROYAL);
        draw(graphics, next, card.x() + card.w() - 19, footerY, ROYAL);
        draw(graphics, hint, tx, footerY + 13, 0xFF4B5A51);
    }

    private static final int GREEN = 0xFF386846;
    private QuestNotesLayout.Box characterBox;

    private QuestNotesLayout.Box characterBox() {
        // The cached box is rebuilt only when the panel x or the tab row y moves. It sits 101 to
        // the right of the panel and is 70 wide.
        if (characterBox == null || characterBox.x() != x + 101 || characterBox.y() != layout.inventoryTab().y())
            characterBox = new QuestNotesLayout.Box(x + 101, layout.inventoryTab().y(), 70, 18);
        return characterBox;
    }

    /** 0=işlenmedi, 1=notlar sekmesi/yüzeyi işledi, 2=karakter ekranı açılmalı. */
    public int click(double mx, double my, int button, boolean locked) {
        // A left click on the inventory tab always deselects the notes. A left click on the notes
        // tab selects them only when not locked. Both clicks count as handled.
        if (button == 0 && layout.inventoryTab().contains(mx, my)) { selected = false; return 1; }
        if (button == 0 && layout.notesTab().contains(mx, my)) { if (!locked) selected = true; return 1; }
        // While the inventory page is shown, clicks outside the two tabs pass through unhandled.
        if (!selected) return 0;
        if (button == 0 && characterBox().contains(mx, my)) return 2;
        QuestNotesLayout.Box card = layout.card();
        // Any other click while the notes are selected returns 1, which consumes clicks on the
        // covered inventory. Left clicks in the footer band on the left or right arrow step to the
        // previous or next quest.
        if (button == 0 && my >= card.y() + card.h() - 34 && my < card.y() + card.h() - 15) {
            if (mx >= card.x() + 6 && mx < card.x() + 28) step(-1);
            else if (mx >= card.x() + card.w() - 30 && mx < card.x() + card.w() - 5) step(1);
        }
        return 1;
    }

    public void step(int direction) {
        int count = QuestNotesBridge.quests.length;
        // floorMod wraps in both directions: with 3 quests, page 0 stepping -1 gives 2, and page 2
        // stepping +1 gives 0. With no quests, the page is left unchanged.
        if (count > 0) page = Math.floorMod(page + direction, count);
    }
}
