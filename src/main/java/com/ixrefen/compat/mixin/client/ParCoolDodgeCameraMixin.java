/*
 * After the animation item's camera scale getter returns, replaces its result with
 * DodgeCameraDefaults.resolve applied to the item's main animation id and the original result, so
 * resolve can hand back that original unchanged. @Pseudo lets the mixin target a class by name
 * that may be absent at build time.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.DodgeCameraDefaults;
import com.alrex.parcool.client.animation.system.math.Vec3f;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.alrex.parcool.client.animation.system.resource.json.JsonAnimationSet$AnimationItem", remap = false)
public abstract class ParCoolDodgeCameraMixin {
    /**
     * Shadowed from the target inner class; supplies the id that resolve keys on.
     */
    @Shadow
    public abstract ResourceLocation getMain();

    @Inject(
            method = "getCameraAnimationScales",
            at = @At("RETURN"),
            cancellable = true,
            require = 1
    )
    private void afterfall$restoreDodgeCamera(CallbackInfoReturnable<Vec3f> cir) {
        cir.setReturnValue(DodgeCameraDefaults.resolve(getMain(), cir.getReturnValue()));
    }
}
