/*
 * Hooks the return of tacz_sewv's CorpseCompat$Access.trySpawn so that
 * RaiderAccessories.clearTransferred is called for the source unit when trySpawn reports success.
 * A false result leaves the unit untouched.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.RaiderAccessories;

import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.neoalive.tacz_sewv.compat.CorpseCompat$Access", remap = false)
public abstract class CorpseAccessoryTransferMixin {

    @Inject(method = "trySpawn(Lnet/nekoyuni/SimpleEnemyMod/entity/unit/AbstractUnit;)Z",
            at = @At("RETURN"), require = 1)
    private static void afterfall$transfer(AbstractUnit source,
                                           CallbackInfoReturnable<Boolean> callback) {
        // Only a true return triggers clearing; the returned value itself is passed on unchanged.
        if (callback.getReturnValueZ()) {
            RaiderAccessories.clearTransferred(source);
        }
    }
}
