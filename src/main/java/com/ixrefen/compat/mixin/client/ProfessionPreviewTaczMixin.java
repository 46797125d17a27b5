/*
 * Short-circuits the gun mod's third-person animator check at its head: for a ProfessionPreview
 * entity it returns false before the original body runs, while any other entity gets the original
 * check unchanged.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.progression.client.ProfessionPreview;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.compat.playeranimator.PlayerAnimatorCompat;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Profession previews never use TACZ's third-person player animator; other entities are untouched.
@Mixin(value = PlayerAnimatorCompat.class, remap = false)
public abstract class ProfessionPreviewTaczMixin {
    @Inject(method = "hasPlayerAnimator3rd(Lnet/minecraft/world/entity/LivingEntity;Lcom/tacz/guns/client/resource/GunDisplayInstance;)Z",
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$staticProfessionHold(LivingEntity living, GunDisplayInstance display,
            CallbackInfoReturnable<Boolean> cir) {
        // The display argument is never consulted, so every gun shown by a preview gets the same
        // answer; setReturnValue also cancels, skipping the original body.
        if (living instanceof ProfessionPreview) {
            cir.setReturnValue(false);
        }
    }
}
