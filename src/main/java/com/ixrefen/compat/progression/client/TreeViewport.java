/*
 * Maps between tree world coordinates and screen pixels for a fixed rectangle, holding zoom and
 * pan as mutable state. The world origin sits at the horizontal centre, 22 pixels below the top,
 * then shifted by pan and scaled by zoom; worldX and worldY invert screenX and screenY. Zooming
 * and revealing both finish by adjusting pan, so the point under the cursor stays put or a target
 * comes into view.
 */
package com.ixrefen.compat.progression.client;

/** Pan-and-zoom tree camera; zooming stays anchored at the pointer and the initial zoom fits the viewport size. */
final class TreeViewport {
    final int x, y, width, height;
    private double zoom, panX, panY;

    TreeViewport(int x, int y, int width, int height) {
        this.x = x; this.y = y; this.width = width; this.height = height; reset();
    }

    void reset() {
        // Fits a 420-wide tree, and a 246-high tree against the height minus 52, within 0.35 to 1;
        // width 210 and height 175 give min(0.5, 0.5) = 0.5.
        zoom = Math.min(1d, Math.min(Math.max(0.35d, width / 420d), Math.max(0.35d, (height - 52) / 246d)));
        panX = 0d; panY = 0d;
    }

    double zoom() { return zoom; }

    boolean contains(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    double screenX(double worldX) { return x + width / 2d + panX + worldX * zoom; }

    double screenY(double worldY) { return y + 22 + panY + worldY * zoom; }

    double worldX(double screenX) { return (screenX - x - width / 2d - panX) / zoom; }

    double worldY(double screenY) { return (screenY - y - 22d - panY) / zoom; }

    void pan(double dx, double dy) {
        // Non-finite deltas are ignored, and each pan axis is clamped to ±8192.
        if (!Double.isFinite(dx) || !Double.isFinite(dy)) return;
        panX = Math.max(-8192d, Math.min(8192d, panX + dx));
        panY = Math.max(-8192d, Math.min(8192d, panY + dy));
    }

    boolean zoomAt(double mouseX, double mouseY, double ticks) {
        if (!contains(mouseX, mouseY) || !Double.isFinite(ticks)) return false;
        // The world point under the cursor is captured before the zoom changes, and pan is then
        // shifted by how far that point drifted; ticks are clamped to ±20 and the zoom to
        // 0.35–1.75, with each tick scaling by 1.15.
        double worldX = worldX(mouseX), worldY = worldY(mouseY);
        zoom = Math.max(0.35d, Math.min(1.75d, zoom * Math.pow(1.15d, Math.max(-20d, Math.min(20d, ticks)))));
        pan(mouseX - screenX(worldX), mouseY - screenY(worldY));
        return true;
    }

    void reveal(double worldX, double worldY) {
        double screenX = screenX(worldX), screenY = screenY(worldY);
        // The margin is 22 pixels, or a third of the smaller side in small viewports; the point is
        // panned only as far as needed to lie inside it, and by zero on an axis where it already
        // does.
        int margin = Math.min(22, Math.min(width, height) / 3);
        pan((screenX < x + margin ? x + margin - screenX : screenX > x + width - margin ? x + width - margin - screenX : 0d),
                (screenY < y + margin ? y + margin - screenY : screenY > y + height - margin ? y + height - margin - screenY : 0d));
    }
}
