/*
 * Takes over the zombie farmer's per-tick script: at the head of its execute method, the level and
 * position go to FarmerCropWork.clear. Because the mixin is @Pseudo, a missing target class is
 * tolerated, but require = 1 makes a failed match inside a present class an error.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.FarmerCropWork;

import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.mcreator.infectious.procedures.ZombieFarmerOnEntityTickUpdateProcedure", remap = false)
public abstract class FarmerCropTickMixin {

    /** Replaces the script's tick procedure with a direct crop check. */
    @Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDD)V", at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$directCropCheck(LevelAccessor level, double x, double y, double z, CallbackInfo ci) {
        FarmerCropWork.clear(level, x, y, z);
        // The cancel has no condition, so the script's own body is skipped on every tick, whatever
        // clear does.
        ci.cancel();
    }
}
