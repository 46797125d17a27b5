// Stand-in for Backpacked's UnlockableSlots: only the constructor this mod calls.
package com.mrcrayfish.backpacked.common.backpack;

public class UnlockableSlots {
    public UnlockableSlots(int maxSlots) {}
}
