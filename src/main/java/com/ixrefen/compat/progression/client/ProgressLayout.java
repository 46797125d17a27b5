package com.ixrefen.compat.progression.client;

public record ProgressLayout(int x, int y, int width, int height, int listY, int listBottom,
        int detailsY, int footerY, int visibleRows, int rowHeight) {
    /** Full row height, and the ceiling the auto-fit never exceeds. */
    public static final int ROW = 34;

    public static ProgressLayout of(int screenWidth, int screenHeight) {
        // Clamping to a minimum of 160 by 200 can overflow tiny screens. A 150 px wide screen
        // gives width 160 and x = -5.
        int width = Math.min(680, Math.max(160, screenWidth - 16));
        int height = Math.min(420, Math.max(200, screenHeight - 16));
        int x = (screenWidth - width) / 2;
        int y = (screenHeight - height) / 2;
        int footerY = y + height - 28;
        int detailsY = footerY - 30;
        int listY = y + 44;
        // Seven rows, shrunk as needed to fit between the list top and the details area.
        int rowHeight = Math.min(ROW, Math.max(1, (detailsY - 6 - listY) / 7));
        return new ProgressLayout(x, y, width, height, listY, listY + 7 * rowHeight,
                detailsY, footerY, 7, rowHeight);
    }

    /** The list always starts at the first row. */
    public int firstFor(int total, int selected) {
        return 0;
    }

    /** True for rows inside the fixed seven-row window. */
    public boolean visible(int row, int firstShared) {
        return row >= 0 && row < 7;
    }

    public int rowY(int viewport, int offset) {
        // Ignores offset; rows are placed only by viewport index.
        return listY + viewport * rowHeight;
    }

    /** True when rows are short enough that requirements must fold into a collapsed strip. */
    public boolean compact() {
        return rowHeight < ROW - 2;
    }

    public int labelWidth() {
        // 43% of the row, never wider than 180.
        return Math.min(180, rowWidth() * 43 / 100);
    }

    public int rowX() { return x + 10; }

    public int rowWidth() { return width - 20; }

    public int barX() { return rowX() + 8; }

    public int barWidth() { return rowWidth() - 16; }
}
