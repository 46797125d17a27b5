// Stand-in for Minecraft's ChestMenu: only the members this mod uses.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(int containerId, Container container) {
        super(containerId);
        this.container = container;
        for (int i = 0; i < container.m_6643_(); i++) m_38897_(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
    }

    /**
     * Always true here; Minecraft asks the container's stillValid.
     */
    @Override
    public boolean m_6875_(Player player) { return true; }
}
