/*
 * In a client level, intercepts FireworkRocketEntity's m_7822_ for event byte 17. When the
 * rocket's m_7846_ stack carries an AfterfallMtsFlare tag entry and the mts mod is loaded, the
 * rocket's coordinates and that byte go to MtsFlareVisual.start. The original handler is skipped
 * only if start returns true; otherwise vanilla handling still runs.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.airdrop.client.MtsFlareVisual;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraftforge.fml.ModList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = FireworkRocketEntity.class, remap = false)
public abstract class AirdropFlareVisualMixin {
    @Inject(method = "m_7822_(B)V", at = @At("HEAD"), cancellable = true, remap = false)
    private void afterfall$renderMtsFlare(byte event, CallbackInfo info) {
        // Any other event byte goes straight to the original code.
        if (event != 17) {
            return;
        }
        final FireworkRocketEntity rocket = (FireworkRocketEntity) (Object) this;
        final CompoundTag tag = rocket.m_7846_().m_41783_();
        // A missing tag, an AfterfallMtsFlare entry that is absent or of the wrong type, or an
        // unloaded mts mod all fall back to the original handler.
        if (tag == null
                || !tag.m_128425_("AfterfallMtsFlare", 1)
                || !ModList.get().isLoaded("mts")) {
            return;
        }
        // The pattern match narrows the level to ClientLevel and keeps start from running for any
        // other level type.
        if (rocket.m_9236_() instanceof ClientLevel level
                && MtsFlareVisual.start(level, rocket.m_20185_(), rocket.m_20186_(),
                        rocket.m_20189_(), tag.m_128445_("AfterfallMtsFlare"))) {
            info.cancel();
        }
    }
}
