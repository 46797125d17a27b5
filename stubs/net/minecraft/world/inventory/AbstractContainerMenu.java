// Stand-in for Minecraft's AbstractContainerMenu: only the members this mod uses.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    /**
     * Always empty here, as nothing sets it, unlike Minecraft's menu.
     */
    public ItemStack m_142621_() { return carried; }


    public abstract boolean m_6875_(Player player);
}
