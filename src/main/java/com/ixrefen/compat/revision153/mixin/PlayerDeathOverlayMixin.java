/*
 * Adapts the warfare mod's kill-message overlay to records whose attacker and target are the same
 * entity, which PlayerDeathFeed creates when there is no living attacker. For such records every
 * redirected name lookup in renderKillMessages yields an empty string and the weapon icon lookup
 * yields null; other records get the overlay's normal names and icons.
 */
package com.ixrefen.compat.revision153.mixin;

import com.atsuishio.superbwarfare.client.overlay.KillMessageOverlay;
import com.atsuishio.superbwarfare.tools.LivingKillRecord;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.atsuishio.superbwarfare.client.overlay.KillMessageOverlay", remap = false)
public abstract class PlayerDeathOverlayMixin {
    /**
     * require = 2 demands two matching getEntityName calls, and both are redirected; the
     * parameters after the entity capture renderKillMessages' own arguments, which is how the
     * record becomes available here.
     */
    @Redirect(
            method = "renderKillMessages",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/atsuishio/superbwarfare/client/overlay/KillMessageOverlay;getEntityName(Lnet/minecraft/world/entity/Entity;)Ljava/lang/String;"),
            require = 2,
            remap = false)
    private String afterfall$environmentName(
            KillMessageOverlay overlay,
            Entity entity,
            LivingKillRecord record,
            GuiGraphics guiGraphics,
            float x,
            int y,
            float width,
            boolean dark,
            boolean minimal) {
        // The check is reference equality on the record's entities, so only records built with the
        // victim as its own attacker are blanked.
        return record.getAttacker() == record.getTarget() ? "" : overlay.getEntityName(entity);
    }

    @Inject(method = "getWeaponIcon", at = @At("HEAD"), cancellable = true, remap = false)
    private void afterfall$environmentWeapon(
            LivingKillRecord record,
            CallbackInfoReturnable<ResourceLocation> cir) {
        // Setting a return value at HEAD cancels the original icon lookup; records with a distinct
        // attacker fall through to it.
        if (record.getAttacker() == record.getTarget()) {
            cir.setReturnValue(null);
        }
    }
}
