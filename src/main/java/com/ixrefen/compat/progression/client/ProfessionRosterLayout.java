/*
 * Computes a centred panel of at most 610 by 320 with a four-column grid of equal-sized cards
 * inside it, sized from the card count; cardX and cardY then turn a card index into its top-left
 * corner in that grid.
 */
package com.ixrefen.compat.progression.client;

/** One four-column footprint for every profession board. */
record ProfessionRosterLayout(
        int x,
        int y,
        int width,
        int height,
        int cardWidth,
        int cardHeight,
        int cardsY,
        int footerY
) {
    private static final int GAP = 5;
    static final int COLUMNS = 4;

    static ProfessionRosterLayout of(int screenWidth, int screenHeight, int count) {
        int width = Math.min(610, screenWidth - 12);
        int height = Math.min(320, screenHeight - 12);
        int x = (screenWidth - width) / 2;
        int y = (screenHeight - height) / 2;
        int cardsY = y + (height >= 155 ? 42 : 26);
        // Rows round up, so 8 cards give 2 rows and 5 cards also give 2.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        // The width minus two 10 px margins and three gaps is split evenly; a 610 wide panel gives
        // (610 - 20 - 15) / 4 = 143.
        int cardWidth = (width - 20 - GAP * (COLUMNS - 1)) / COLUMNS;
        int cardHeight = (y + height - 10 - cardsY - GAP * (rows - 1)) / rows;
        return new ProfessionRosterLayout(
                x, y, width, height,
                cardWidth, cardHeight,
                cardsY, y + height - 24);
    }

    int cardX(int index) {
        // Column is index % COLUMNS and row is index / COLUMNS, so index 5 sits in column 1 of row
        // 1.
        return x + 10 + index % COLUMNS * (cardWidth + GAP);
    }

    int cardY(int index) {
        return cardsY + index / COLUMNS * (cardHeight + GAP);
    }
}
