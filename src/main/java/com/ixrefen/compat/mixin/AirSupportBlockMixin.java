/*
 * Filters FireMissionSupport.kindOf at its return: a CAS result becomes null, and every other
 * result, null included, passes through unchanged.
 */
package com.ixrefen.compat.mixin;

import com.neoalive.tacz_sewv.entity.ai.support.FireMissionSupport;

import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = FireMissionSupport.class, remap = false)
public abstract class AirSupportBlockMixin {

    @Inject(method = "kindOf(Lnet/nekoyuni/SimpleEnemyMod/entity/unit/AbstractUnit;)"
            + "Lcom/neoalive/tacz_sewv/entity/ai/support/FireMissionSupport$Kind;",
            at = @At("RETURN"), cancellable = true, require = 1)
    private static void afterfall$noAirSupport(AbstractUnit unit, CallbackInfoReturnable<FireMissionSupport.Kind> info) {
        // The original kindOf always runs in full first. Callers then receive null for any unit it
        // would have given CAS.
        if (info.getReturnValue() == FireMissionSupport.Kind.CAS) {
            info.setReturnValue(null);
        }
    }
}
