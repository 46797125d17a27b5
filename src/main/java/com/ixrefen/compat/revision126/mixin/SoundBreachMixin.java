/*
 * Hooks two static methods of CombatAttention so SoundBreach can act on them. After heard returns,
 * the mob and the sound it computed go to SoundBreach.heard. Inside tick, the four-double
 * PathNavigation call is replaced by SoundBreach.navigate. Each hook has require = 1, so the mixin
 * fails to apply when its target method or call is not found.
 */
package com.ixrefen.compat.revision126.mixin;

import com.ixrefen.compat.SoundField;
import com.ixrefen.compat.revision126.SoundBreach;

import java.util.UUID;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraftforge.event.entity.living.LivingEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.ixrefen.compat.CombatAttention", remap = false)
public abstract class SoundBreachMixin {
    /**
     * The return value is only read, never replaced, so callers of heard still get the original
     * sound.
     */
    @Inject(method = "heard(Lnet/minecraft/world/entity/Mob;)Lcom/ixrefen/compat/SoundField$Sound;",
            at = @At("RETURN"), require = 1)
    private static void afterfall$heardGun(Mob zombie, CallbackInfoReturnable<SoundField.Sound<UUID>> result) {
        SoundBreach.heard(zombie, result.getReturnValue());
    }

    @Redirect(method = "tick(Lnet/minecraftforge/event/entity/living/LivingEvent$LivingTickEvent;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/ai/navigation/PathNavigation;m_26519_(DDDD)Z"),
            require = 1)
    private static boolean afterfall$windowWaypoint(PathNavigation navigation, double x, double y, double z,
                                                    double speed, LivingEvent.LivingTickEvent event) {
        // Whatever navigate returns stands in for the original call's boolean, and the original
        // call runs only if navigate makes it. The cast assumes the entity of the tick event is a
        // Mob.
        return SoundBreach.navigate(navigation, (Mob) event.getEntity(), x, y, z, speed);
    }
}
