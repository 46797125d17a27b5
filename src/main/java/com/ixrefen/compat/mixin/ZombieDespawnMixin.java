/*
 * Cancels Mob's m_6043_ at its head for mobs that ZombieLife.isZombie classifies as zombies,
 * provided the level's f_46443_ flag is false and the mob's m_6084_ check holds; every other mob
 * runs the original method.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.ZombieLife;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Mob.class, remap = false)
public abstract class ZombieDespawnMixin {
    @Inject(method = "m_6043_()V", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$keepLivingZombies(CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not a subtype of Mob at compile
        // time.
        final Mob mob = (Mob) (Object) this;
        if (!mob.m_9236_().f_46443_ && mob.m_6084_() && ZombieLife.isZombie(mob)) {
            ci.cancel();
        }
    }
}
