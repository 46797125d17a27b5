/*
 * Pure geometry for the notes page: compute turns screen size and the inventory rectangle into
 * tab, card and page boxes plus a visibility flag, reading no game state.
 */
package com.ixrefen.compat.questui;

/** Envanter ekranındaki notlar sekmeleri ve kartı için saf yerleşim hesabı. */

public final class QuestNotesLayout {
    public record Box(int x, int y, int w, int h) {
        /**
         * Bounds are half-open, so a point at x + w or y + h lies outside the box.
         */
        public boolean contains(double px, double py) { return px >= x && py >= y && px < x + w && py < y + h; }
        public boolean intersects(Box other) { return x < other.x + other.w && x + w > other.x && y < other.y + other.h && y + h > other.y; }
    }

    public record Layout(Box inventoryTab, Box notesTab, Box card, Box inventoryPage, boolean visible) {
        /** Kart yalnız notlar seçili ve yerleşim görünürken döner. */
        public Box visibleCard(boolean selected) { return selected && visible ? card : null; }

        /** Notlar seçili ve görünürken envanter alanı gizlenir. */
        public Box visibleSlots(boolean selected) { return selected && visible ? null : inventoryPage; }
    }

    public static Layout compute(int screenWidth, int screenHeight, int x, int y, int w, int h, boolean recipes) {
        // The tab row sits 20 pixels above the panel, clamped at 0.
        int tabY = Math.max(0, y - 20);
        // Visible only with the recipe book closed, a panel of at least 176 by 166, and margins of
        // 4 at the left and right, 22 above and 5 below. For example, x = 100 with w = 176 needs
        // screenWidth of at least 280.
        boolean visible = !recipes && w >= 176 && h >= 166 && x >= 4 && y >= 22
                && x + w + 4 <= screenWidth && y + h + 5 <= screenHeight;
        return new Layout(new Box(x + 5, tabY, 45, 18), new Box(x + 51, tabY, 46, 18),
                new Box(x + 4, y + 4, w - 8, h - 8), new Box(x, y, w, h), visible);
    }
}
