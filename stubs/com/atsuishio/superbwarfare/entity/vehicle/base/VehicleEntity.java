// Stand-in for Superb Warfare's VehicleEntity: only the members this mod calls.
package com.atsuishio.superbwarfare.entity.vehicle.base;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class VehicleEntity extends Entity {
    private boolean wreck;
    private int maxPassengers = 1;
    private final Set<Entity> hiddenPassengers = Collections.newSetFromMap(new WeakHashMap<>());

    protected VehicleEntity(EntityType<?> type, Level level) { super(type, level); }

    public boolean isWreck() { return wreck; }

    public void setWreck(boolean wreck) { this.wreck = wreck; }

    public int getMaxPassengers() { return maxPassengers; }

    public boolean hidePassenger(Entity passenger) { return hiddenPassengers.contains(passenger); }
}
