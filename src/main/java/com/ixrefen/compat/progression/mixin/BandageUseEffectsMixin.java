/*
 * Adds a bandage duration to each LivingEntity through the BandageUse interface. While a bandage
 * is in use, it overrides m_21252_ so the result is measured against that stored duration.
 * BandageRenderEffectsMixin reads both the stored value and the overridden result.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.StatsEffects;
import com.ixrefen.compat.progression.effects.BandageUse;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LivingEntity.class, remap = false)
public abstract class BandageUseEffectsMixin implements BandageUse {

    /**
     * Starts at zero and stays inactive until the setter stores a positive tick count.
     */
    @Unique
    private int afterfall$bandageTotal;

    @Override
    public void afterfall$bandageDuration(int ticks) {
        this.afterfall$bandageTotal = ticks;
    }

    @Override
    public int afterfall$bandageDuration() {
        return this.afterfall$bandageTotal;
    }

    @Inject(method = "m_21252_()I", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$elapsed(CallbackInfoReturnable<Integer> cir) {
        LivingEntity living = (LivingEntity) (Object) this;
        if (this.afterfall$bandageTotal > 0 && living.m_6117_() && StatsEffects.bandage(living.m_21211_())) {
            // Setting the return value cancels the original body. The result is the total minus
            // m_21212_, clamped at zero: a total of 40 with 15 gives 25, and with 50 gives 0.
            cir.setReturnValue(Math.max(0, this.afterfall$bandageTotal - living.m_21212_()));
        }
    }
}
