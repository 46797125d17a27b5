// Stand-in for Minecraft's LevelLoadingScreen: only the members this mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.progress.StoringChunkProgressListener;

public class LevelLoadingScreen extends Screen {
    public LevelLoadingScreen(Component title) {
        super(title);
    }

    /**
     * Draws no chunk grid here, unlike the game.
     */
    public static void m_96149_(GuiGraphics graphics, StoringChunkProgressListener listener, int x, int y, int cellSize, int spacing) {
    }
}
