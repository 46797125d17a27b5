// Stand-in for KubeJS's menu: its player and GUI data (with the backing inventory).
package dev.latvian.mods.kubejs.gui;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class KubeJSMenu extends AbstractContainerMenu {
    public final Player player;
    public final GuiData guiData;

    public KubeJSMenu(int containerId, Player player, GuiData guiData) {
        super(containerId);
        this.player = player;
        this.guiData = guiData;
    }

    @Override
    public boolean m_6875_(Player player) { return player == this.player; }

    public static class GuiData {
        public Object inventory;
    }
}
