/*
 * Observes the end of Sensing.m_148306_(Entity) without changing its result. When that boolean
 * result is true and the shadowed mob's level is a ServerLevel, the entity is passed first to
 * MemoryHooks.visible and then to AttentionHooks.seen.
 */
package com.ixrefen.servermemory.mixin;

import com.ixrefen.servermemory.AttentionHooks;
import com.ixrefen.servermemory.MemoryHooks;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.sensing.Sensing;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Sensing.class, remap = false)
public abstract class SensingMemoryMixin {

    @Shadow @Final private Mob f_26784_;

    @Inject(method = "m_148306_(Lnet/minecraft/world/entity/Entity;)Z", at = @At("RETURN"), require = 1)
    private void afterfall$confirmedContact(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // Both conditions must hold; a false result, or any level that is not a ServerLevel, skips
        // both hooks.
        if (f_26784_.m_9236_() instanceof ServerLevel && cir.getReturnValueZ()) {
            MemoryHooks.visible(f_26784_, entity);
            AttentionHooks.seen(f_26784_, entity);
        }
    }
}
