/*
 * Once setupRoleGoals finishes in any of the three unit classes, passes the unit to
 * RaiderProfile.applyMeleeGoals, so the melee goals go in after the role setup.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.RaiderProfile;

import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = {
        "net.nekoyuni.SimpleEnemyMod.entity.unit.RUunitEntity",
        "net.nekoyuni.SimpleEnemyMod.entity.unit.USunitEntity",
        "net.nekoyuni.SimpleEnemyMod.entity.unit.PmcUnitEntity"
}, remap = false)
public abstract class RaiderMeleeGoalsMixin {

    @Inject(method = "setupRoleGoals", at = @At("RETURN"), require = 1)
    private void afterfall$restoreMelee(CallbackInfo ci) {
        // The double cast is needed because the mixin class is not an AbstractUnit at compile
        // time.
        RaiderProfile.applyMeleeGoals((AbstractUnit) (Object) this);
    }
}
