/*
 * Computes a centered panel for a two-column card grid, clamping its size to the screen and
 * fitting the card height between header and footer.
 */
package com.ixrefen.compat.progression.client;

public record ProfessionLayout(
        int x, int y, int width, int height, int cardWidth, int cardHeight,
        int summaryY, int footerY) {

    public static ProfessionLayout of(int screenWidth, int screenHeight) {
        int width = Math.min(620, Math.max(160, screenWidth - 16));
        int height = Math.min(300, Math.max(200, screenHeight - 16));
        int x = (screenWidth - width) / 2;
        int y = (screenHeight - height) / 2;
        int footerY = y + height - 28;
        // Example: a 480x270 screen gives width 464, height 254, x and y 8, footerY 234 and card
        // height min(64, 126 / 2) = 63.
        int cardHeight = Math.min(64, (footerY - (y + 50) - 50) / 2);
        return new ProfessionLayout(x, y, width, height, (width - 28) / 2, cardHeight,
                y + 50 + cardHeight * 2 + 16, footerY);
    }

    public int cardX(int slot) {
        // Slots fill left to right, two per row; e.g. slot 3 is column 1 of row 1.
        return x + 10 + (slot % 2) * (cardWidth + 8);
    }

    public int cardY(int slot) {
        return y + 50 + (slot / 2) * (cardHeight + 8);
    }
}
