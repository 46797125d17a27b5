/*
 * Both injections run when TACZ's path search returns and pass each result through passenger(),
 * which swaps a pickup or truck hit for an NPC passenger when one qualifies. The single-hit search
 * gets the swapped result directly. The piercing search rebuilds its list, then re-sorts it by
 * distance from start and drops repeated entities. A result that is not one of these two vehicle
 * types, or that has no qualifying passenger, comes back as the same object, and both callers rely
 * on that identity to tell whether anything changed.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.CabExposure;
import com.atsuishio.superbwarfare.entity.vehicle.SodayoPickUpEntity;
import com.atsuishio.superbwarfare.entity.vehicle.TruckEntity;
import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.util.EntityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When a bullet hits a pickup or truck, the nearest visible NPC passenger
 * whose upper body lies on the path takes the hit instead of the vehicle.
 */
@Mixin(value = EntityUtil.class, remap = false)
public abstract class NpcPassengerRayMixin {

    /**
     * Returns either the incoming result unchanged or a new result aimed at the chosen passenger;
     * it never edits the incoming result.
     */
    private static EntityKineticBullet.EntityResult passenger(
            EntityKineticBullet.EntityResult r, Vec3 start, Vec3 end) {
        // Null results and hits on anything other than the two vehicle types fall through
        // untouched.
        if (!(r != null && r.getEntity() instanceof VehicleEntity vehicle
                && (vehicle instanceof SodayoPickUpEntity || vehicle instanceof TruckEntity))) {
            return r;
        }
        EntityKineticBullet.EntityResult best = r;
        double bestDist = Double.MAX_VALUE;
        // The vehicle's own hit distance is the yardstick that decides whether a passenger is in
        // front of the cab or behind it.
        double vehicleDist = start.m_82554_(r.getHitPos());
        for (Entity p : vehicle.m_20197_()) {
            // Skips entities that are not AbstractUnit NPCs, are not alive, or are hidden by the
            // vehicle, so a concealed crew member can't be shot through the body.
            if (!(p instanceof AbstractUnit) || !p.m_6084_() || vehicle.hidePassenger(p)) continue;
            // Clips the start-to-end segment against the upper-body box derived from the
            // passenger's bounding box; an empty result means the bullet misses that box.
            var clip = CabExposure.upperBody(p.m_20191_()).m_82371_(start, end);
            if (clip.isEmpty()) continue;
            double d = start.m_82554_(clip.get());
            // The passenger may sit up to 1.5 past the vehicle hit: if the vehicle is hit at 10, a
            // clip at 11.2 is kept and one at 11.6 is skipped.
            if (d > vehicleDist + 1.5) continue;          // behind the cab
            // Keeps only the nearest qualifying passenger, so the first body along the path takes
            // the hit.
            if (d < bestDist) {
                bestDist = d;
                best = new EntityKineticBullet.EntityResult(p, clip.get(), false);
            }
        }
        // If no passenger qualified, this is still the original r, so callers' identity checks see
        // no change.
        return best;
    }

    @Inject(method = "findEntityOnPath(Lnet/minecraft/world/entity/projectile/Projectile;"
            + "Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;)"
            + "Lcom/tacz/guns/entity/EntityKineticBullet$EntityResult;",
            at = @At("RETURN"), cancellable = true, require = 1)
    private static void afterfall$single(Projectile p, Vec3 start, Vec3 end,
            CallbackInfoReturnable<EntityKineticBullet.EntityResult> cir) {
        var r = cir.getReturnValue();
        var picked = passenger(r, start, end);
        // Replaces the return value only when a passenger was picked.
        if (picked != r) cir.setReturnValue(picked);
    }

    @Inject(method = "findEntitiesOnPath(Lnet/minecraft/world/entity/projectile/Projectile;"
            + "Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;)"
            + "Ljava/util/List;",
            at = @At("RETURN"), cancellable = true, require = 1)
    private static void afterfall$piercing(Projectile p, Vec3 start, Vec3 end,
            CallbackInfoReturnable<List<EntityKineticBullet.EntityResult>> cir) {
        var list = cir.getReturnValue();
        boolean changed = false;
        List<EntityKineticBullet.EntityResult> out = new ArrayList<>();
        for (var r : list) {
            var picked = passenger(r, start, end);
            changed |= picked != r;
            out.add(picked);
        }
        // With nothing swapped, the original list is returned as it was.
        if (!changed) return;
        // Swapped hit points can be nearer than other entries, so the list is sorted again by
        // distance from start.
        out.sort(Comparator.comparingDouble(r -> start.m_82554_(r.getHitPos())));
        Set<Entity> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        // Identity-based and applied after sorting, so when an NPC appears twice (hit directly and
        // picked through the vehicle), the nearer entry wins.
        out.removeIf(r -> !seen.add(r.getEntity())); // one entry per entity
        cir.setReturnValue(out);
    }
}
