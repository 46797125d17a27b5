/*
 * Scales the volume argument of Player.m_5496_ by StatsEffects.movementNoise when the sound's path
 * ends in ".step", before the original body reads it.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.StatsEffects;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = Player.class, remap = false)
public abstract class FootstepEffectsMixin {

    /**
     * The sound and the other floats are captured only for the check. A volume of 0.15 with a
     * factor of 0.5, for example, becomes 0.075.
     */
    @ModifyVariable(method = "m_5496_(Lnet/minecraft/sounds/SoundEvent;FF)V", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 1)
    private float afterfall$footstep(float volume, SoundEvent sound, float pitch, float custom) {
        // Only footstep sounds are scaled.
        return (Object) this instanceof Player player && sound.m_11660_().m_135815_().endsWith(".step")
            ? (float) (volume * StatsEffects.movementNoise(player))
            : volume;
    }
}
