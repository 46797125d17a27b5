/*
 * Adjusts two ZAUtil results through ZombieHearing. Every scent returned by the five-argument
 * spawnOrBuffSenseAtPos is handed to ZombieHearing.emitted along with its sense type, and the
 * value emitted returns replaces it. In getSenseNearEntity, the entity list from the level's
 * m_45933_ query is swapped for ZombieHearing.candidates, computed from that list and the source
 * entity, before the rest of the method uses it.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.ZombieHearing;
import com.corosus.zombieawareness.EntityScent;
import com.corosus.zombieawareness.EnumSenseType;
import com.corosus.zombieawareness.ZAUtil;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = ZAUtil.class, remap = false)
public abstract class ZombieFreshHearingMixin {
    @ModifyReturnValue(
            method = "spawnOrBuffSenseAtPos(Lnet/minecraft/world/level/Level;Lorg/joml/Vector3d;Lcom/corosus/zombieawareness/EnumSenseType;IZ)Lcom/corosus/zombieawareness/EntityScent;",
            at = @At(value = "RETURN"),
            remap = false)
    private static EntityScent afterfall$freshSound(
            EntityScent scent,
            Level level,
            Vector3d pos,
            EnumSenseType type,
            int strength,
            boolean persistent) {
        // Whatever emitted returns, even if it is not scent, is what every caller of this overload
        // receives, including the redirected call in handleSoundProfileEvent.
        return ZombieHearing.emitted(scent, type);
    }

    @ModifyExpressionValue(
            method = "getSenseNearEntity",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;m_45933_(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;",
                    remap = false),
            remap = false)
    private static List<Entity> afterfall$bornCandidates(List<Entity> entities, Entity source) {
        // Only the first parameter of getSenseNearEntity is captured; MixinExtras accepts a
        // leading subset of the target's parameters after the modified value.
        return ZombieHearing.candidates(entities, source);
    }
}
