/*
 * Cancels TankSpawner.spawnHeliWithCrew and spawnPlaneWithCrew at their head, returning a null
 * VehicleEntity, so neither method body runs and neither creates a vehicle. One handler serves
 * both targets because they share the same parameter list.
 */
package com.ixrefen.compat.mixin;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.neoalive.tacz_sewv.spawn.TankSpawner;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stops SEWV from spawning crewed helicopters and planes.
 */
@Mixin(value = TankSpawner.class, remap = false)
public abstract class AirVehicleBlockMixin {

    /**
     * require = 1 makes mixin application fail if no injection into these targets succeeds. A
     * renamed target therefore shows up at load time instead of air vehicles quietly spawning
     * again.
     */
    @Inject(method = { "spawnHeliWithCrew(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lcom/neoalive/tacz_sewv/spawn/TankSpawner$TankFaction;Ljava/util/UUID;Ljava/lang/String;)Lcom/atsuishio/superbwarfare/entity/vehicle/base/VehicleEntity;",
            "spawnPlaneWithCrew(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Lcom/neoalive/tacz_sewv/spawn/TankSpawner$TankFaction;Ljava/util/UUID;Ljava/lang/String;)Lcom/atsuishio/superbwarfare/entity/vehicle/base/VehicleEntity;"
    }, at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$noAirVehicles(ServerLevel level,
            BlockPos pos, TankSpawner.TankFaction faction, UUID crewId, String crewName,
            CallbackInfoReturnable<VehicleEntity> info) {
        info.setReturnValue(null);
    }
}
