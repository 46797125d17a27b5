// Stand-in for Minecraft's MerchantMenu: only the members this mod uses.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.Merchant;

public class MerchantMenu extends AbstractContainerMenu {
    private final Merchant trader;

    public MerchantMenu(int containerId, Inventory inventory, Merchant trader) {
        super(containerId);
        // No slots added; Minecraft adds trade and player slots.
        this.trader = trader;
    }

    @Override
    public boolean m_6875_(Player player) { return trader.m_7962_() == player; }
}
