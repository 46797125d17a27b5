// Stand-in for Zombie Awareness' EntityScent: a sense marker entity with its type and strength.
package com.corosus.zombieawareness;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityScent extends net.minecraft.world.entity.Entity {
    /** Ordinal of the EnumSenseType this scent carries. */
    public int f_19847_;
    private int strength;
    private boolean persistent;

    public EntityScent(EntityType<?> type, Level level) { super(type, level); }

    public int getStrength() { return strength; }

    public void setStrength(int strength) { this.strength = strength; }

    public boolean isPersistent() { return persistent; }

    public void setPersistent(boolean persistent) { this.persistent = persistent; }
}
