/*
 * Takes over onOpenKeyPress of the target client class and cancels the original handler on every
 * path, so this key only toggles the stats screen.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.StatsNetwork;
import com.ixrefen.compat.progression.client.ProfessionScreen;
import com.ixrefen.compat.progression.client.StatsScreen;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skills tuşunu devralır: istatistik ekranını açar ya da kapatır; meslek ekranında tuşu yutar. */

@Mixin(targets = "net.puffish.skillsmod.client.SkillsClientMod", remap = false)
public abstract class StatsInputMixin {
    @Inject(method = "onOpenKeyPress", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void afterfall$openStats(CallbackInfo info) {
        Minecraft minecraft = Minecraft.m_91087_();
        // While a ProfessionScreen is the current screen (f_91080_), the key does nothing at all.
        if (minecraft.f_91080_ instanceof ProfessionScreen) {
            info.cancel();
            return;
        }
        if (minecraft.f_91080_ instanceof StatsScreen) {
            // Passing null to m_91152_ closes an open StatsScreen. Otherwise an open is requested
            // through StatsNetwork, and only when f_91074_ is present.
            minecraft.m_91152_(null);
        } else if (minecraft.f_91074_ != null) {
            StatsNetwork.requestOpen();
        }
        info.cancel();
    }
}
