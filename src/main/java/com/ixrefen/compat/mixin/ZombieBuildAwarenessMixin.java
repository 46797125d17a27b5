/*
 * Hooks two sound paths in the zombie awareness mod's ZAUtil. At the head of hookSoundEvent, a
 * sound whose m_11660_ string ZombieBuildNoise.suppress accepts is dropped before ZAUtil can turn
 * it into a sense. In handleSoundProfileEvent, the call to the four-argument spawnOrBuffSenseAtPos
 * is rerouted to the five-argument overload. That overload gets its strength and final flag from
 * QuietZombieSounds, keyed by the profile entry's sound name. Because of @Pseudo, the target may
 * be named by string even when it is absent at compile time.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.QuietZombieSounds;
import com.ixrefen.compat.ZombieBuildNoise;
import com.corosus.zombieawareness.EntityScent;
import com.corosus.zombieawareness.EnumSenseType;
import com.corosus.zombieawareness.ZAUtil;
import com.corosus.zombieawareness.client.SoundProfileEntry;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.corosus.zombieawareness.ZAUtil", remap = false)
public abstract class ZombieBuildAwarenessMixin {
    @Inject(
            method = "hookSoundEvent(Lnet/minecraft/sounds/SoundEvent;Lnet/minecraft/world/level/Level;DDDFF)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 1)
    private static void afterfall$ignoreZombiePlacement(
            SoundEvent sound,
            Level level,
            double x,
            double y,
            double z,
            float volume,
            float pitch,
            CallbackInfo ci) {
        // A null sound is never checked and always reaches the original method; only a non-null
        // sound that suppress approves is cancelled.
        if (sound != null && ZombieBuildNoise.suppress(sound.m_11660_().toString())) {
            ci.cancel();
        }
    }

    @Redirect(
            method = "handleSoundProfileEvent",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/corosus/zombieawareness/ZAUtil;spawnOrBuffSenseAtPos(Lnet/minecraft/world/level/Level;Lorg/joml/Vector3d;Lcom/corosus/zombieawareness/EnumSenseType;I)Lcom/corosus/zombieawareness/EntityScent;"),
            require = 1)
    private static EntityScent afterfall$localQuietNoise(
            Level level,
            Vector3d pos,
            EnumSenseType type,
            int strength,
            Level soundLevel,
            SoundProfileEntry entry,
            Vector3d source,
            Player emitter) {
        // A redirect handler receives the original call's four arguments followed by the enclosing
        // method's parameters, which is how the profile entry is reachable here.
        String sound = entry.getSoundName();
        // The strength passes through QuietZombieSounds.strength, and the last flag is true only
        // when QuietZombieSounds.limit returns a negative number for this sound.
        return ZAUtil.spawnOrBuffSenseAtPos(
                level,
                pos,
                type,
                QuietZombieSounds.strength(sound, strength),
                QuietZombieSounds.limit(sound) < 0);
    }
}
