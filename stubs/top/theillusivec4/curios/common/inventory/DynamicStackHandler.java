// Stand-in for Curios' DynamicStackHandler: a fixed array of item stacks.
package top.theillusivec4.curios.common.inventory;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

import java.util.Arrays;

public class DynamicStackHandler implements IDynamicStackHandler {
    private final ItemStack[] stacks;

    public DynamicStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    @Override
    public int getSlots() { return stacks.length; }

    @Override
    public ItemStack getStackInSlot(int slot) { return stacks[slot]; }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack == null ? ItemStack.f_41583_ : stack; }

    /** Fills an empty slot or tops up a matching stack up to its max size; returns what did not fit. */
    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // Unlike Forge's ItemStackHandler, which Curios' handler extends, this makes no
        // isItemValid or slot-limit check and fires no change callback.
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack existing = stacks[slot];
        if (!existing.m_41619_() && !ItemStack.m_150942_(existing, stack)) return stack;
        int room = stack.m_41741_() - (existing.m_41619_() ? 0 : existing.m_41613_());
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.m_41613_());
        if (!simulate) {
            if (existing.m_41619_()) {
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(moved);
                stacks[slot] = placed;
            } else {
                existing.m_41764_(existing.m_41613_() + moved);
            }
        }
        if (moved >= stack.m_41613_()) return ItemStack.f_41583_;
        ItemStack rest = stack.m_41777_();
        rest.m_41764_(stack.m_41613_() - moved);
        return rest;
    }
}
