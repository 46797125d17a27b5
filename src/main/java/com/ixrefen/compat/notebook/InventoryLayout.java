/*
 * Computes the wing widths, the tab row's y and the effect column's x from the screen width and
 * the inventory bounds; kind follows the codes from InventoryChrome.kind.
 */
package com.ixrefen.compat.notebook;

/** Side wings, tab row and effect column placed around the inventory screens. */
public record InventoryLayout(int leftWing, int rightWing, int tabY, int effectX) {

    private InventoryLayout() {
        this(0, 0, 0, 0);
    }

    public static InventoryLayout of(int width, int inventoryX, int top, int inventoryWidth,
                                     int kind, boolean clearLeft, boolean clearRight) {
        // With inventoryX 30 the left wing is 20; with width 400, inventoryX 112 and
        // inventoryWidth 176 the right side has 102, capped to 49, and effectX is 294.
        int left = kind == 0 && !clearLeft ? Math.min(43, Math.max(0, inventoryX - 10)) : 0;
        int right = kind != 1 && !clearRight
                ? Math.min(49, Math.max(0, width - inventoryX - inventoryWidth - 10)) : 0;
        int tabY = Math.max(0, top - (kind == 1 ? 52 : kind == 2 ? 43 : 20));
        return new InventoryLayout(left, right, tabY, inventoryX + inventoryWidth + 6);
    }
}
