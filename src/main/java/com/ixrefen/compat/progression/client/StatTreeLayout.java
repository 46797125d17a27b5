/*
 * Derives stat tree panel geometry from the screen size: a centred frame up to 1000 by 620 that
 * switches at 540 px wide between a wide arrangement, with a fixed details column on the right,
 * and a narrow one with details below the graph. Every other position is computed from the frame
 * on each call. worldX and worldY place tree nodes in unscaled graph coordinates.
 */
package com.ixrefen.compat.progression.client;

import com.ixrefen.compat.progression.StatTreeNode;

/** Responsive frame geometry for the stat tree panel. */
record StatTreeLayout(int x, int y, int width, int height) {
    static StatTreeLayout of(int screenWidth, int screenHeight) {
        int width = Math.min(1000, screenWidth - 16);
        int height = Math.min(620, screenHeight - 16);
        return new StatTreeLayout(
                (screenWidth - width) / 2,
                (screenHeight - height) / 2,
                width, height);
    }

    boolean wide() { return width >= 540; }

    /**
     * Wide frames use 23 % of the width, clamped to 124 to 210; narrow ones use 32 %, clamped to
     * 92 to 112. Width 800 gives 184, and width 400 gives 112.
     */
    int indexWidth() {
        return wide() ? Math.max(124, Math.min(210, (int) (width * 0.23)))
                : Math.min(112, Math.max(92, (int) (width * 0.32)));
    }

    int graphX() { return x + indexWidth() + 25; }

    int graphY() { return y + (wide() ? 94 : 68); }

    int graphWidth() { return width - indexWidth() - (wide() ? 188 : 35); }

    int graphHeight() {
        return wide() ? Math.max(24, height - 132)
                : Math.max(24, detailsY() - graphY() - 8);
    }

    int detailsX() { return wide() ? x + width - 148 : graphX() + 2; }

    int detailsWidth() { return wide() ? 136 : graphWidth() - 4; }

    int detailsY() { return wide() ? y + 66 : y + height - 81; }

    int footerY() { return y + height - 27; }

    int indexX() { return x + 12; }

    int indexY(int row) {
        return y + (wide() ? 62 : 51) + row * indexRowHeight();
    }

    /**
     * Seven index rows fit between the index top and 8 px above the footer, but rows never shrink
     * below 17, so small frames can run past that space.
     */
    int indexRowHeight() {
        return Math.max(17, (footerY() - 8 - (y + (wide() ? 62 : 51))) / 7);
    }

    /**
     * Nodes past the root are counted as groups of three, one group per branch, and branches are
     * spaced 112 apart around 0: with 7 nodes there are 2 branches, at -56 and 56, and the root
     * stays at 0.
     */
    static double worldX(StatTreeNode node) {
        int branchCount = (StatTreeNode.nodes(node.stat()).size() - 1) / 3;
        return node.depth() == 0 ? 0.0 : (node.branch() - (branchCount - 1) / 2.0) * 112.0;
    }

    /**
     * Each depth level sits 82 units lower.
     */
    static double worldY(StatTreeNode node) { return node.depth() * 82; }
}
