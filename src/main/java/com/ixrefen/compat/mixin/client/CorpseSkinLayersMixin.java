/*
 * Makes the corpse mod's DummyPlayer answer true to every PlayerModelPart query in m_36170_ when
 * the name in its m_36316_ profile parses as an encoded unit corpse name. Players with any other
 * profile name get the original answer.
 */
package com.ixrefen.compat.mixin.client;

import com.mojang.authlib.GameProfile;
import com.neoalive.tacz_sewv.util.UnitCorpseAppearance;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.PlayerModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "de.maxhenkel.corpse.entities.DummyPlayer", remap = false)
public abstract class CorpseSkinLayersMixin {
    @Inject(method = "m_36170_(Lnet/minecraft/world/entity/player/PlayerModelPart;)Z", at = @At("HEAD"),
            cancellable = true, require = 1)
    private void afterfall$keepSkinLayers(PlayerModelPart part, CallbackInfoReturnable<Boolean> reply) {
        GameProfile profile =
                ((AbstractClientPlayer) (Object) this).m_36316_();
        // A null parse result leaves reply untouched, so the original method runs and decides.
        if (UnitCorpseAppearance.parseEncodedName(profile.getName()) != null) {
            reply.setReturnValue(true);
        }
    }
}
