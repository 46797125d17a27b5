// Stand-in for Minecraft's GenericDirtMessageScreen: only the members this mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class GenericDirtMessageScreen extends Screen {
    public GenericDirtMessageScreen(Component title) {
        super(title);
    }
}
