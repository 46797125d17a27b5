/*
 * Intercepts PathNavigation.m_26569_() at its head for mobs that CaravanTags.marked reports as
 * marked. When f_26494_.m_5448_() is null, it sets f_26506_ to false, sets f_26496_ to null and
 * cancels, so the original method body does not run.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.caravan.CaravanTags;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.pathfinder.Path;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Caravan mobs without a target drop their path instead of recomputing it. */
@Mixin(value = PathNavigation.class, remap = false)
public abstract class CaravanNavigationMixin {

    @Shadow @Final protected Mob f_26494_;
    @Shadow protected boolean f_26506_;
    @Shadow protected Path f_26496_;

    @Inject(method = "m_26569_()V", at = @At("HEAD"), cancellable = true, remap = false)
    private void afterfall$boundedRecompute(CallbackInfo info) {
        // Unmarked mobs, and marked mobs whose m_5448_() is non-null, run the original method
        // unchanged.
        if (CaravanTags.marked(f_26494_) && f_26494_.m_5448_() == null) {
            f_26506_ = false; f_26496_ = null; info.cancel();
        }
    }
}
