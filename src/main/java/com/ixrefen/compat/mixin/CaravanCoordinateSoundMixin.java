/*
 * Cancels ZombieAwareness's ZAUtil.hookSoundEvent at its head whenever CaravanAcoustics.quiet()
 * returns true.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.caravan.CaravanAcoustics;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Position-only ZA sound path; skipped while CaravanAcoustics is quiet. */
@Pseudo
@Mixin(targets = "com.corosus.zombieawareness.ZAUtil", remap = false)
public abstract class CaravanCoordinateSoundMixin {

    @Inject(method = "hookSoundEvent(Lnet/minecraft/sounds/SoundEvent;Lnet/minecraft/world/level/Level;"
            + "DDDFF)V", at = @At("HEAD"), cancellable = true, remap = false)
    private static void afterfall$sourceOnly(SoundEvent e, Level level, double x, double y, double z,
            float volume, float pitch, CallbackInfo info) {
        // None of the arguments are read. The decision rests only on CaravanAcoustics.quiet(), so
        // while it holds true every call is skipped, whatever the sound or position.
        if (CaravanAcoustics.quiet()) info.cancel();
    }
}
