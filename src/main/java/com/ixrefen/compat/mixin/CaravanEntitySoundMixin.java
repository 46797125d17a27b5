/*
 * Wraps the whole Entity.m_5496_ sound method, so that CaravanAcoustics.emit receives the entity
 * and a callback that runs the original with the same sound, volume and pitch.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.caravan.CaravanAcoustics;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;

/** Routes entity sounds through CaravanAcoustics. */
@Mixin(value = Entity.class, remap = false)
public abstract class CaravanEntitySoundMixin {

    @WrapMethod(method = "m_5496_(Lnet/minecraft/sounds/SoundEvent;FF)V", remap = false)
    private void afterfall$sourceSound(SoundEvent sound, float volume, float pitch,
            Operation<Void> play) {
        // The original runs only if emit invokes the lambda. The double cast lets the mixin class
        // pass itself as an Entity.
        CaravanAcoustics.emit((Entity)(Object)this, () -> play.call(sound, volume, pitch));
    }
}
