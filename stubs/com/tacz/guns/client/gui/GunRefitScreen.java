// Stand-in for TaCZ's gun refit screen.
package com.tacz.guns.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class GunRefitScreen extends Screen {
    public GunRefitScreen(Component title) { super(title); }
}
