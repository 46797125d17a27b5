/*
 * Overrides the fixed hitbox lookup for units in vehicles. When the entity is an AbstractUnit
 * whose m_20202_() is a VehicleEntity, the result is the entity's own m_20191_() box passed
 * through m_82377_(0.2, 0.1, 0.2). In that case the original calculation is skipped.
 */
package com.ixrefen.compat.mixin;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.tacz.guns.util.HitboxHelper;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = HitboxHelper.class, remap = false)
public abstract class MountedNpcHitboxMixin {
    @Inject(method = "getFixedBoundingBox(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;)Lnet/minecraft/world/phys/AABB;",
        at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$currentSeatHitbox(Entity entity, Entity vehicle, CallbackInfoReturnable<AABB> out) {
        // The check uses the entity's own m_20202_() rather than the vehicle parameter, which this
        // code never reads. All other entities fall through to the original method.
        if (entity instanceof AbstractUnit && entity.m_20202_() instanceof VehicleEntity)
            out.setReturnValue(entity.m_20191_().m_82377_(0.2, 0.1, 0.2));
    }
}
