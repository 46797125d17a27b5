/*
 * Computes a centred panel rectangle for the teams screen and derives the tab, content, status and
 * footer positions from fixed offsets.
 */
package com.ixrefen.compat.teams.client;

public record TeamsLayout(int x, int y, int width, int height) {
    public static TeamsLayout of(int screenWidth, int screenHeight) {
        return of(screenWidth, screenHeight, false);
    }

    public static TeamsLayout of(int screenWidth, int screenHeight, boolean compact) {
        // Width is screen width minus 24, held between 160 and 404; height is screen height minus
        // 20, between 152 and 196 when compact, otherwise 264.
        int width = Math.max(160, Math.min(404, screenWidth - 24));
        int height = Math.max(152, Math.min(compact ? 196 : 264, screenHeight - 20));
        return new TeamsLayout((screenWidth - width) / 2, (screenHeight - height) / 2, width, height);
    }

    public int left() {
        return x + 16;
    }

    public int inner() {
        return width - 32;
    }

    public int tabs() {
        return y + 43;
    }

    public int top() {
        return y + 67;
    }

    public int footer() {
        return y + height - 24;
    }

    public int status() {
        return footer() - 13;
    }

    public int contentHeight() {
        return status() - top() - 4;
    }

    public int rows() {
        // Content height is height minus 108, so a 264-high panel gives (156 - 24) / 22 = 6 rows,
        // and the minimum 152 still gives 1.
        return Math.max(1, (contentHeight() - 24) / 22);
    }
}
