/*
 * Cancels ZombieAwareness's ZAEventHandler.soundEvent at its head for PlayLevelSoundEvent.AtEntity
 * events whose entity CaravanTags.marked reports as marked, so that handler does no work for them.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.caravan.CaravanTags;

import net.minecraftforge.event.PlayLevelSoundEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps ZombieAwareness from handling entity sounds made by caravan entities.
 */
@Pseudo
@Mixin(targets = "com.corosus.zombieawareness.ZAEventHandler", remap = false)
public abstract class CaravanAwarenessSoundMixin {

    @Inject(method = "soundEvent(Lnet/minecraftforge/event/PlayLevelSoundEvent$AtEntity;)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void afterfall$caravanSound(PlayLevelSoundEvent.AtEntity event, CallbackInfo info) {
        // The null check comes first, so CaravanTags.marked is never called with a null entity.
        // Events without an entity go on to the handler.
        if (event.getEntity() != null && CaravanTags.marked(event.getEntity())) info.cancel();
    }
}
