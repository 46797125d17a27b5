// Stand-in for ParCool's AbstractLocalStamina: a player's stamina value that actions consume.
package com.alrex.parcool.api.stamina;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractLocalStamina implements IReadableStamina {
    protected final Player owner;
    private double value;
    private double max;

    protected AbstractLocalStamina(Player owner) { this.owner = owner; }

    @Override public double value() { return value; }

    @Override public double max() { return max; }

    /**
     * Nothing here ever sets max, so it stays 0 and any consume leaves the value at 0.
     */
    public void consume(double amount) { value = Math.max(0, Math.min(max, value - amount)); }
}
