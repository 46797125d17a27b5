// Stand-in for Inventory Profiles' NativeContext: wraps the GuiGraphics it draws with.
package org.anti_ad.mc.common.gui;

import net.minecraft.client.gui.GuiGraphics;

public class NativeContext {
    private GuiGraphics nativeGraphics;

    public GuiGraphics getNative() { return nativeGraphics; }
}
