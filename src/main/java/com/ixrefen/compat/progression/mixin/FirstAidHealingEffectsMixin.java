/*
 * Scales the healing that DamageablePart.tick gives a body part by
 * StatsEffects.medicalHealingFactor when the caster is a server player. It then asks the caster's
 * extended health capability to resync if the scaling mattered and the part's health moved.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.StatsEffects;

import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import ichttt.mods.firstaid.common.damagesystem.DamageablePart;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = DamageablePart.class, remap = false)
public abstract class FirstAidHealingEffectsMixin {

    @Redirect(method = "tick(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/player/Player;Z)V", at = @At(value = "INVOKE", target = "Lichttt/mods/firstaid/common/damagesystem/DamageablePart;heal(FLnet/minecraft/world/entity/player/Player;Z)F"), require = 1)
    private float afterfall$treatment(DamageablePart part, float treatment, Player caster, boolean showFeedback) {
        // Casters that are not ServerPlayer heal by the unscaled amount.
        float scaledTreatment = caster instanceof ServerPlayer
            ? (float) (treatment * StatsEffects.medicalHealingFactor(caster))
            : treatment;
        // Read before heal so the resync check can see whether currentHealth changed. A part
        // already at full health, for example, stays equal and skips the resync.
        float healthBefore = part.currentHealth;
        float result = part.heal(scaledTreatment, caster, showFeedback);

        // Resyncs only when the factor altered the amount (a factor of 1 leaves it equal) and heal
        // actually changed currentHealth.
        if (caster instanceof ServerPlayer && Float.compare(scaledTreatment, treatment) != 0 && Float.compare(healthBefore, part.currentHealth) != 0) {
            caster.getCapability(CapabilityExtendedHealthSystem.INSTANCE)
                .ifPresent(model -> model.scheduleResync());
        }

        return result;
    }
}
