/*
 * Gives CombatAttention.visibleSource a fallback. When the original method returns null for a mob
 * and its heard sound, MemoryHooks.soundFallback is asked with the sound's key, and a non-null
 * answer becomes the result.
 */
package com.ixrefen.servermemory.mixin;

import com.ixrefen.compat.SoundField;
import com.ixrefen.servermemory.MemoryHooks;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.ixrefen.compat.CombatAttention", remap = false)
public abstract class SoundContactMixin {

    @Inject(
            method = "visibleSource(Lnet/minecraft/world/entity/Mob;Lcom/ixrefen/compat/SoundField$Sound;)Lnet/minecraft/world/entity/LivingEntity;",
            at = @At("RETURN"), cancellable = true, require = 1)
    private static void afterfall$briefContact(Mob mob, SoundField.Sound<UUID> heard,
                                              CallbackInfoReturnable<LivingEntity> cir) {
        // A non-null original result is kept as is, and a null fallback leaves the null in place,
        // so this hook only fills an empty answer.
        if (cir.getReturnValue() == null) {
            // heard is dereferenced here, so this path expects a non-null sound.
            LivingEntity source = MemoryHooks.soundFallback(mob, heard.key());
            if (source != null) cir.setReturnValue(source);
        }
    }
}
