// Stand-in for KubeJS's inventory slot: its backing inventory and index in it.
package dev.latvian.mods.kubejs.gui;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;

public class InventoryKJSSlot extends Slot {
    public final Object inventory;
    public final int invIndex;

    public InventoryKJSSlot(Object inventory, int invIndex, int x, int y) {
        super(inventory instanceof Container container ? container : null, invIndex, x, y);
        this.inventory = inventory;
        this.invIndex = invIndex;
    }
}
