// Stand-in for Minecraft's ProgressScreen: only the members this mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ProgressScreen extends Screen {
    public ProgressScreen(Component title) {
        super(title);
    }
}
