// Stand-in for Better Combat's weapon attributes: whether a weapon is two-handed.
package net.bettercombat.api;

public class WeaponAttributes {
    private final boolean twoHanded;

    public WeaponAttributes(boolean twoHanded) { this.twoHanded = twoHanded; }

    public boolean isTwoHanded() { return twoHanded; }
}
