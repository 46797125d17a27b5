/*
 * Client players whose profile name UnitCorpseAppearance.parseEncodedName can decode report
 * "default" from m_108564_ without running the original method; names that parse to null keep the
 * original result.
 */
package com.ixrefen.compat.mixin.client;

import com.neoalive.tacz_sewv.util.UnitCorpseAppearance;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbstractClientPlayer.class, remap = false)
public abstract class CorpseModelMixin {
    @Inject(
            method = "m_108564_()Ljava/lang/String;",
            at = @At("HEAD"),
            cancellable = true,
            require = 1)
    private void afterfall$standardNpcArms(
            CallbackInfoReturnable<String> info) {
        // The name is read from m_36316_ and parsed again on every call, so no result is cached.
        if (UnitCorpseAppearance.parseEncodedName(
                ((AbstractClientPlayer) (Object) this).m_36316_().getName()) != null) {
            info.setReturnValue("default");
        }
    }
}
