/*
 * Applies the same ".step" volume scaling as FootstepEffectsMixin to m_5496_ as declared on
 * LocalPlayer. That method is injected separately from the one on Player.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.StatsEffects;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = LocalPlayer.class, remap = false)
public abstract class FootstepLocalEffectsMixin {

    @ModifyVariable(method = "m_5496_(Lnet/minecraft/sounds/SoundEvent;FF)V", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 1)
    private float afterfall$footstep(float volume, SoundEvent sound, float pitch, float custom) {
        // The suffix test is case-sensitive, and sounds whose path does not end in ".step" keep
        // their volume.
        return (Object) this instanceof Player player && sound.m_11660_().m_135815_().endsWith(".step")
            ? (float) (volume * StatsEffects.movementNoise(player))
            : volume;
    }
}
