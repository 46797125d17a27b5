/*
 * On the first m_8119_ call of a flare entity in a client level, marks the flare as started. When
 * the mts mod is loaded, it then hands the flare to MtsFlareVisual.follow with the tier that
 * FlareFlight.tier computes.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.airdrop.FlareFlight;
import com.ixrefen.compat.airdrop.client.MtsFlareVisual;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.mcreator.dyairdrop.entity.FlareEntity", remap = false)
public abstract class FlareProjectileVisualMixin {
    /**
     * Per-flare flag; once it is set, later calls return at once, so follow runs at most once per
     * entity instance.
     */
    @Unique private boolean afterfall$flightStarted;

    @Inject(method = "m_8119_()V", at = @At("HEAD"), remap = false)
    private void afterfall$attachFlightVisual(CallbackInfo info) {
        if (afterfall$flightStarted) return;
        Entity flare = (Entity) (Object) this;
        // A flare in a non-client level returns before the flag is set.
        if (!(flare.m_9236_() instanceof ClientLevel level)) return;
        // The flag is set before the mod check, so a flare first seen without mts loaded is never
        // retried.
        afterfall$flightStarted = true;
        if (ModList.get().isLoaded("mts")) {
            MtsFlareVisual.follow(level, flare, FlareFlight.tier(flare));
        }
    }
}
