/*
 * Scales two reload timings in ModernKineticGunScriptAPI by the shooter's reload factor, but only
 * when the shooter is a Player. The value returned by getReloadTime goes through
 * EffectMath.reload. The offset argument of adjustReloadTime is multiplied and rounded. Non-player
 * shooters get the original values.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.StatsEffects;
import com.ixrefen.compat.progression.effects.EffectMath;
import com.tacz.guns.item.ModernKineticGunScriptAPI;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Silah betik API'sindeki yeniden doldurma süresini ve `adjustReloadTime` ofsetini
 * oyuncunun yeniden doldurma çarpanıyla ölçekler.
 */
@Mixin(value = ModernKineticGunScriptAPI.class, remap = false)
public abstract class ReloadTimeEffectsMixin {
    @Shadow private LivingEntity shooter;

    /**
     * The injection must be cancellable because setReturnValue is used to replace the result at
     * RETURN.
     */
    @Inject(method = "getReloadTime()J", at = @At("RETURN"), cancellable = true, require = 1)
    private void afterfall$elapsed(CallbackInfoReturnable<Long> info) {
        if (shooter instanceof Player player) {
            info.setReturnValue(EffectMath.reload(info.getReturnValue(), StatsEffects.reloadFactor(player)));
        }
    }

    /**
     * Rewrites the first long parameter on entry. For example, an offset of 10 with a factor of
     * 1.5 becomes Math.round(15.0) = 15.
     */
    @ModifyVariable(method = "adjustReloadTime(J)V", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 1)
    private long afterfall$offset(long offsetTicks) {
        return shooter instanceof Player player ? Math.round(offsetTicks * StatsEffects.reloadFactor(player)) : offsetTicks;
    }
}
