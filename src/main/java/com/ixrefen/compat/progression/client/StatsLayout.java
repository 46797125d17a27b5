/*
 * Computes a centred panel and its inner regions from the screen size, with the panel clamped to
 * 160–760 wide and 200–430 tall and inset 8 pixels per side when there is room.
 */
package com.ixrefen.compat.progression.client;

/** Centred, size-clamped layout used by the stats screens. */
public record StatsLayout(int x, int y, int width, int height, int bodyY, int bodyBottom,
                          int leftWidth, int detailX, int detailWidth, int rowHeight, int footerY) {
    public static StatsLayout of(int screenWidth, int screenHeight) {
        int w = Math.min(760, Math.max(160, screenWidth - 16));
        int h = Math.min(430, Math.max(200, screenHeight - 16));
        int x = (screenWidth - w) / 2, y = (screenHeight - h) / 2;
        int footer = y + h - 28, body = y + 54, bodyBottom = footer - 8;
        // The left column takes 46% of the inner width, capped at 280; for a 1000-wide screen w is
        // 760, x is 120, left is min(280, 339) = 280 and detailX is 414.
        int left = Math.min(280, (w - 22) * 46 / 100), detailX = x + 8 + left + 6;
        int detailWidth = x + w - 8 - detailX;
        // The body is split into seven equal rows; a 500-high screen gives body 89 to 429, so
        // rowHeight is 340 / 7 = 48, with the remainder dropped.
        int rowHeight = (bodyBottom - body) / 7;
        return new StatsLayout(x, y, w, h, body, bodyBottom, left, detailX, detailWidth, rowHeight, footer);
    }

    public int rowY(int index) { return bodyY + index * rowHeight; }

    public int bodyHeight() { return bodyBottom - bodyY; }
}
