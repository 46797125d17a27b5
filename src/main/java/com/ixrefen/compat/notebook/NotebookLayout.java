/*
 * Sizes the pause-menu column from fractions of the screen size, each clamped, and rowY spaces the
 * rows by rowHeight plus gap.
 */
package com.ixrefen.compat.notebook;

/** Scale-adaptive pause-menu geometry. */
public record NotebookLayout(int x, int width, int top, int rowHeight, int gap, int extraY) {

    public static NotebookLayout menu(int screenWidth, int screenHeight) {
        int x = Math.max(10, (int) (screenWidth * 0.034f));
        int requestedWidth = Math.max(90, (int) (screenWidth * 0.311));
        int width = Math.min(requestedWidth, screenWidth - x * 2);
        int height = Math.max(20, Math.min(46, (int) (screenHeight * 0.078f)));
        int spacing = Math.max(4, Math.min(12, (int) (screenHeight * 0.015f)));
        int groupHeight = 4 * (height + spacing);
        // At 854x480, x is 29, width 265, rows 37 high with gap 7 and group 176, so top is
        // min(160, 268) = 160 and extraY is 444; rowY(2) is 248.
        int top = Math.max(52, Math.min(screenHeight / 3, screenHeight - groupHeight - 36));
        return new NotebookLayout(x, width, top, height, spacing, screenHeight - 36);
    }

    public int rowY(int index) {
        return top + index * (rowHeight + gap);
    }
}
