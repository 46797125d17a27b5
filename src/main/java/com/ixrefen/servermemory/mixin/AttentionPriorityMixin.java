/*
 * Changes how CombatAttention.heard(Mob) picks a sound for a mob. The head injection runs first
 * and makes heard return null whenever AttentionHooks.locked gives a non-null result for the mob,
 * so no sound is chosen. Otherwise heard runs, but its call to SoundField.best is swapped for
 * AttentionHooks.select, which receives the same arguments plus the mob.
 */
package com.ixrefen.servermemory.mixin;

import com.ixrefen.compat.SoundField;
import com.ixrefen.servermemory.AttentionHooks;

import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.ixrefen.compat.CombatAttention", remap = false)
public abstract class AttentionPriorityMixin {

    @Inject(method = "heard(Lnet/minecraft/world/entity/Mob;)Lcom/ixrefen/compat/SoundField$Sound;",
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$combatFirst(Mob mob, CallbackInfoReturnable<SoundField.Sound<UUID>> cir) {
        if (AttentionHooks.locked(mob) != null) cir.setReturnValue(null);
    }

    /**
     * The redirect's trailing Mob parameter is heard's own argument, which lets select depend on
     * the mob; require = 1 makes mixin application fail if the best call cannot be matched.
     */
    @Redirect(method = "heard(Lnet/minecraft/world/entity/Mob;)Lcom/ixrefen/compat/SoundField$Sound;",
            at = @At(value = "INVOKE",
                    target = "Lcom/ixrefen/compat/SoundField;best(DDDJJLjava/lang/Object;Ljava/util/function/Predicate;)Lcom/ixrefen/compat/SoundField$Sound;"),
            require = 1)
    private static SoundField.Sound<UUID> afterfall$gunBeforeSteps(SoundField<UUID> field, double x, double y,
                                                                   double z, long now, long since, Object preferred,
                                                                   Predicate<UUID> reachable, Mob mob) {
        return AttentionHooks.select(field, x, y, z, now, since, preferred, reachable, mob);
    }
}
