// Stand-in for Minecraft's Inventory: real slots (items, armor, offhand) and a selected slot.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    public int f_35977_;
    public final Player f_35978_;
    private int changes;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private List<ItemStack> compartment(int[] slot) {
        for (List<ItemStack> list : List.of(f_35974_, f_35975_, f_35976_)) {
            if (slot[0] < list.size()) return list;
            slot[0] -= list.size();
        }
        return null;
    }

    @Override public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }

    @Override public ItemStack m_8020_(int index) {
        int[] slot = {index};
        List<ItemStack> list = compartment(slot);
        return list == null ? ItemStack.f_41583_ : list.get(slot[0]);
    }

    @Override public void m_6836_(int index, ItemStack stack) {
        int[] slot = {index};
        List<ItemStack> list = compartment(slot);
        if (list != null) list.set(slot[0], stack);
    }

    @Override public void m_6596_() { changes++; }

    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    /** Merges into matching stacks, then fills empty main slots; true when the whole stack fit. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Merges into main slots in index order only; Minecraft first tries the selected slot,
        // then the offhand.
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack held = f_35974_.get(i);
            if (held.m_41619_() || !ItemStack.m_150942_(held, stack)) continue;
            int moved = Math.min(stack.m_41613_(), held.m_41741_() - held.m_41613_());
            if (moved <= 0) continue;
            held.m_41764_(held.m_41613_() + moved);
            stack.m_41764_(stack.m_41613_() - moved);
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (!f_35974_.get(i).m_41619_()) continue;
            // Puts the whole remainder in one slot, even beyond the max stack size; Minecraft
            // splits it by that size.
            f_35974_.set(i, stack.m_41777_());
            stack.m_41764_(0);
        }
        m_6596_();
        return stack.m_41619_();
    }

}
