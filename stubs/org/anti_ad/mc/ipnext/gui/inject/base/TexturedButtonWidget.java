// Stand-in for Inventory Profiles' textured button: its screen position, size and active flag.
package org.anti_ad.mc.ipnext.gui.inject.base;

public class TexturedButtonWidget {
    private int screenX;
    private int screenY;
    private int width;
    private int height;
    private boolean active = true;

    public int getScreenX() { return screenX; }

    public int getScreenY() { return screenY; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public boolean getActive() { return active; }
}
