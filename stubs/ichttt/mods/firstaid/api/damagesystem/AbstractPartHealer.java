// Stand-in for First Aid's AbstractPartHealer: heals one point every few ticks until its heal budget is used.
package ichttt.mods.firstaid.api.damagesystem;

public class AbstractPartHealer {
    public final int maxHeal;
    public final int ticksPerHeal;
    private int ticks;
    private int healsDone;

    public AbstractPartHealer(int maxHeal, int ticksPerHeal) {
        this.maxHeal = maxHeal;
        this.ticksPerHeal = ticksPerHeal;
    }

    /** Advances one tick; true when a heal happens on this tick. */
    public boolean tick() {
        if (hasFinished()) return false;
        if (++ticks < ticksPerHeal) return false;
        ticks = 0;
        healsDone++;
        return true;
    }

    public int getHealsDone() { return healsDone; }

    public boolean hasFinished() { return healsDone >= maxHeal; }
}
