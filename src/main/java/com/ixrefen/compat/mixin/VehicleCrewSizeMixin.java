/*
 * Only spawnCrewedVehicle sees the adjusted figure. The vehicle's getMaxPassengers is not changed,
 * so seating and other callers still use the real count.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.RaiderRules;
import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Limits the crew the tank spawner fills by passing the vehicle's seat count
 * through RaiderRules.
 */
@Mixin(targets = "com.neoalive.tacz_sewv.spawn.TankSpawner", remap = false)
public abstract class VehicleCrewSizeMixin {
    /**
     * require = 1 makes loading fail if spawnCrewedVehicle no longer calls getMaxPassengers,
     * instead of silently spawning full crews.
     */
    @Redirect(method = "spawnCrewedVehicle(Lnet/minecraft/server/level/ServerLevel;"
            + "Lnet/minecraft/core/BlockPos;Lcom/neoalive/tacz_sewv/spawn/TankSpawner$TankFaction;"
            + "Ljava/util/UUID;Ljava/lang/String;Ljava/util/List;ZZZ)"
            + "Lcom/atsuishio/superbwarfare/entity/vehicle/base/VehicleEntity;",
            at = @At(value = "INVOKE",
                target = "Lcom/atsuishio/superbwarfare/entity/vehicle/base/VehicleEntity;"
                    + "getMaxPassengers()I", remap = false),
            require = 1)
    private static int afterfall$smallCrew(VehicleEntity vehicle) {
        // RaiderRules.crew receives the real seat count, and whatever it returns becomes the
        // spawner's crew limit.
        return RaiderRules.crew(vehicle.getMaxPassengers());
    }
}
