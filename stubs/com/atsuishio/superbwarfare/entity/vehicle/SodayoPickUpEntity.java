// Stand-in for Superb Warfare's SodayoPickUpEntity: a vehicle type the mod checks with instanceof.
package com.atsuishio.superbwarfare.entity.vehicle;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SodayoPickUpEntity extends VehicleEntity {
    public SodayoPickUpEntity(EntityType<?> type, Level level) { super(type, level); }
}
