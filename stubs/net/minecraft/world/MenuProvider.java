// Stand-in for Minecraft's MenuProvider: only the members this mod uses.
package net.minecraft.world;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {

    @Override
    AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player);
}
