/*
 * Centres a panel of at most 680x300, keeping margins of 16 and 14 pixels per side; from 420 wide
 * the map moves to the side and the text narrows by 188 instead of 40.
 */
package com.ixrefen.compat.notebook;

public record LoadingLayout(int x, int y, int width, int height) {

    public static LoadingLayout of(int screenWidth, int screenHeight) {
        int width = Math.min(680, screenWidth - 32);
        int height = Math.min(300, screenHeight - 28);
        return new LoadingLayout((screenWidth - width) / 2, (screenHeight - height) / 2,
                width, height);
    }

    public boolean sideMap() {
        return width >= 420;
    }

    public int textWidth() {
        return width - (sideMap() ? 188 : 40);
    }

    public int barWidth() {
        return textWidth();
    }

    public int barY() {
        return y + height - 50;
    }

    public int mapSize() {
        // On an 854x480 screen the panel is 680x300 at (87,90), the text is 492 wide, the bar sits
        // at y 340 and a 120 map is centred at (682,240); narrower panels centre a map of up to 52
        // just above the bar.
        return sideMap() ? Math.min(120, height - 100) : Math.max(0, Math.min(52, height - 160));
    }

    public int mapX() {
        return sideMap() ? x + width - 85 : x + width / 2;
    }

    public int mapY() {
        return sideMap() ? y + height / 2 : y + height - 50 - mapSize() / 2 - 6;
    }
}
