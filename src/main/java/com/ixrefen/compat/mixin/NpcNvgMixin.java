/*
 * Intercepts NpcNvg.issue for every AbstractUnit without any condition, so the original issuing
 * body never runs through this entry point.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.ScriptBridge;
import com.neoalive.tacz_sewv.crew.NpcNvg;

import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = NpcNvg.class, remap = false)
public abstract class NpcNvgMixin {
    /** Marks the night-vision roll as done and skips the automatic issue. */
    @Inject(method = "issue(Lnet/nekoyuni/SimpleEnemyMod/entity/unit/AbstractUnit;)V", at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$noAutomaticNvg(AbstractUnit unit, CallbackInfo callback) {
        // The tag is set true on each call, including repeat calls for a unit that is already
        // flagged.
        ScriptBridge.tags(unit).m_128379_("sewv:nvg_rolled", true);
        callback.cancel();
    }
}
