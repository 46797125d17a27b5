// Stand-in for Minecraft's InventoryMenu: only the members this mod uses.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    private final Player owner;

    public InventoryMenu(Player owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public boolean m_6875_(Player player) { return true; }
}
