/*
 * At the head of NearestAttackableTargetGoal.m_8036_, HordeTargetFocus.alreadyOwned is asked about
 * the inherited field f_26135_. A true answer forces the method to return false without running
 * its original body.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.HordeTargetFocus;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = NearestAttackableTargetGoal.class, remap = false)
public abstract class HordeTargetSearchMixin extends TargetGoal {
    /**
     * Lets the mixin extend TargetGoal so that it can read the inherited f_26135_ field.
     */
    protected HordeTargetSearchMixin(Mob mob, boolean mustSee) { super(mob, mustSee); }

    @Inject(method = "m_8036_()Z", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$keepOwnedHordeTarget(CallbackInfoReturnable<Boolean> result) {
        if (HordeTargetFocus.alreadyOwned(this.f_26135_)) result.setReturnValue(false);
    }
}
