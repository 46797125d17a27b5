// Stand-in for Backpacked's UnlockableSlots: a number of slots and which of them are unlocked.
package com.mrcrayfish.backpacked.common.backpack;

import java.util.BitSet;

public class UnlockableSlots {
    private final int maxSlots;
    private final BitSet unlocked = new BitSet();

    public UnlockableSlots(int maxSlots) { this.maxSlots = maxSlots; }

    public int getMaxSlots() { return maxSlots; }

    public boolean isUnlocked(int slot) { return slot >= 0 && slot < maxSlots && unlocked.get(slot); }

    public void unlock(int slot) { if (slot >= 0 && slot < maxSlots) unlocked.set(slot); }
}
