// Stand-in for Minecraft's Slot: only the members this mod uses.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public class Slot {
    public final Container f_40218_;
    private final int slot;
    public int f_40220_;
    public int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public boolean m_6659_() { return true; }
}
