/*
 * Short-circuits CrewSkinRegistry.bodySkin at HEAD by asking NpcSkinClient.texture for the living
 * entity first. A non-null texture is returned directly, and null falls through to the registry's
 * own lookup.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.NpcSkinClient;
import com.neoalive.tacz_sewv.client.skin.CrewSkinRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Uses Afterfall's NPC skin for an entity's body skin when one is available.
 */
@Mixin(value = CrewSkinRegistry.class, remap = false)
public abstract class LiveUnitSkinMixin {
    @Inject(method = "bodySkin(Lnet/minecraft/world/entity/LivingEntity;)Lnet/minecraft/resources/ResourceLocation;",
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$identity(LivingEntity living, CallbackInfoReturnable<ResourceLocation> reply) {
        ResourceLocation identity = NpcSkinClient.texture(living);
        // Nothing is cached here, so every call repeats the NpcSkinClient lookup, and an entity
        // whose texture comes back null gets the registry skin.
        if (identity != null) reply.setReturnValue(identity);
    }
}
