// Stand-in for Minecraft's SelectWorldScreen: only the members this mod calls.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SelectWorldScreen extends Screen {
    public SelectWorldScreen(Component title) {
        super(title);
    }
}
