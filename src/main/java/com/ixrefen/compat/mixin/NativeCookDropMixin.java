/*
 * Each ServerLevel.m_7967_(Entity) call inside any method of the target procedure is redirected to
 * NativeZombieDrops.add with the "food" category. The procedure receives add's boolean as the
 * call's result.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.revision124.NativeZombieDrops;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Infectious' ZombieCookEntityDiesProcedure adds its drops through NativeZombieDrops as "food" loot (the hook NativeZombieDrops.verify looks for). */
@Mixin(targets = "net.mcreator.infectious.procedures.ZombieCookEntityDiesProcedure", remap = false)
public abstract class NativeCookDropMixin {
    @Redirect(method = "*", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/level/ServerLevel;m_7967_(Lnet/minecraft/world/entity/Entity;)Z"))
    private static boolean afterfall$filterNativeDrop(ServerLevel level, Entity entity) {
        // The handler is static and takes the level as its first argument, matching a call made on
        // a ServerLevel receiver.
        return NativeZombieDrops.add(level, entity, "food");
    }
}
