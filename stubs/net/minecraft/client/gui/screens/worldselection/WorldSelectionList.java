// Stand-in for Minecraft's WorldSelectionList: only the members this mod calls.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.AbstractSelectionList;

public class WorldSelectionList extends AbstractSelectionList<Object> {
    public WorldSelectionList(int width, int height, int y0, int y1, int itemHeight) {
        super(width, height, y0, y1, itemHeight);
    }
}
