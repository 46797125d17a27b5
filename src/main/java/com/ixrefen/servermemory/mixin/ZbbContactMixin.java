/*
 * Short-circuits TargetVisibilityThroughBlocksUtility.canSeeThroughSolidBlocks at its head,
 * letting MemoryHooks.continuation answer a call from retained state before the block-by-block
 * check runs.
 */
package com.ixrefen.servermemory.mixin;

import com.ixrefen.servermemory.MemoryHooks;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.tik.zbb.utilities.TargetVisibilityThroughBlocksUtility", remap = false)
public abstract class ZbbContactMixin {

    @Inject(
            method = "canSeeThroughSolidBlocks(Lnet/minecraft/world/entity/Mob;Lnet/minecraft/world/entity/LivingEntity;I)Z",
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$boundedContinuation(Mob mob, LivingEntity target, int depth,
                                                     CallbackInfoReturnable<Boolean> cir) {
        // Only top-level calls (depth 0) may be answered from memory;
        // nested calls always run the original method.
        if (depth != 0) return;
        // The Boolean acts as three states: true or false replaces the original answer, and null
        // lets the original method run.
        Boolean retained = MemoryHooks.continuation(mob, target);
        if (retained != null) cir.setReturnValue(retained);
    }
}
