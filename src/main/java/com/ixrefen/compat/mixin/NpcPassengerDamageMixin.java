package com.ixrefen.compat.mixin;

import com.atsuishio.superbwarfare.entity.vehicle.SodayoPickUpEntity;
import com.atsuishio.superbwarfare.entity.vehicle.TruckEntity;
import com.atsuishio.superbwarfare.event.LivingEventHandler;
import com.tacz.guns.entity.EntityKineticBullet;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets bullets and arrows that hit an NPC riding a pickup or truck skip
 * SuperbWarfare's passenger handling, so the NPC itself takes the hit.
 */
@Mixin(value = LivingEventHandler.class, remap = false)
public abstract class NpcPassengerDamageMixin {

    /**
     * All three must hold: a unit entity, a pickup or truck as its vehicle, and a bullet or arrow
     * as the direct source. Anything else reaches the original handler.
     */
    private static boolean directNpcShot(LivingEntity entity, DamageSource source) {
        Entity vehicle = entity.m_20202_();
        Entity projectile = source.m_7640_();
        return entity instanceof AbstractUnit
                && (vehicle instanceof SodayoPickUpEntity || vehicle instanceof TruckEntity)
                && (projectile instanceof EntityKineticBullet || projectile instanceof AbstractArrow);
    }

    /** Skips the attack handling for a direct shot on an NPC passenger. */
    @Inject(method = "onEntityAttacked(Lnet/minecraftforge/event/entity/living/LivingAttackEvent;)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$allowConfirmedShot(LivingAttackEvent event, CallbackInfo ci) {
        // Cancelling at HEAD returns from this handler method only. The Forge event itself is not
        // cancelled, so other listeners still see it.
        if (directNpcShot(event.getEntity(), event.getSource())) ci.cancel();
    }

    /** Keeps the hurt event on the NPC instead of the vehicle hurt handling. */
    @Inject(method = "handleVehicleHurt(Lnet/minecraftforge/event/entity/living/LivingHurtEvent;)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$keepNpcDamage(LivingHurtEvent event, CallbackInfo ci) {
        // Uses the same test as the attack hook, so both handlers are skipped for exactly the same
        // shots.
        if (directNpcShot(event.getEntity(), event.getSource())) ci.cancel();
    }
}
