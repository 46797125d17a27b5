// Stand-in for Minecraft's Window: only the members this mod calls.
package com.mojang.blaze3d.platform;

/** Plain window: the host gives its size and gui scale; the gui-scaled size is computed from them. */
public final class Window {
    private int framebufferWidth;
    private int framebufferHeight;
    private int screenWidth;
    private int screenHeight;
    private double guiScale = 1.0;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int width, int height) {
        this.framebufferWidth = this.screenWidth = width;
        this.framebufferHeight = this.screenHeight = height;
        m_85378_(1.0);
    }

    public void m_85378_(double scale) {
        guiScale = scale;
        int w = (int) (framebufferWidth / scale);
        guiScaledWidth = framebufferWidth / scale > w ? w + 1 : w;
        int h = (int) (framebufferHeight / scale);
        guiScaledHeight = framebufferHeight / scale > h ? h + 1 : h;
    }

    public int m_85441_() { return framebufferWidth; }
    public int m_85442_() { return framebufferHeight; }
    public int m_85443_() { return screenWidth; }
    public int m_85444_() { return screenHeight; }
    public int m_85445_() { return guiScaledWidth; }
    public int m_85446_() { return guiScaledHeight; }
}
