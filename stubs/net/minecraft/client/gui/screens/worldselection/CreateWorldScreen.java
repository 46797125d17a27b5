// Stand-in for Minecraft's CreateWorldScreen: only the members this mod calls.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    public CreateWorldScreen(Component title) {
        super(title);
    }
}
