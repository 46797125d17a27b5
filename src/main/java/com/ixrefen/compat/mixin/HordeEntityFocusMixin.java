/*
 * Runs after the horde event finishes setting up a spawned mob and binds zombies, as judged by
 * ZombieLife.isZombie, to the player the wave was spawned for. The player's m_20148_ string is
 * stored in the mob's tags as the pursuit owner, and then HordeFocus.attach runs. The player is
 * passed to m_6710_ only when HordeFocus.valid accepts the pair. Other mobs return untouched.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.HordeFocus;
import com.ixrefen.compat.ScriptBridge;
import com.ixrefen.compat.ZombieLife;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.smileycorp.hordes.hordeevent.capability.HordeEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = HordeEvent.class, remap = false)
public abstract class HordeEntityFocusMixin {
    @Inject(method = "finalizeEntity(Lnet/minecraft/world/entity/Mob;Lnet/minecraft/server/level/ServerPlayer;Z)V",
        at = @At("RETURN"), require = 1)
    private void afterfall$bindAfterRegistration(Mob mob, ServerPlayer player, boolean poolEntity, CallbackInfo ci) {
        if (!ZombieLife.isZombie(mob)) return;
        // The owner tag is written first, so it is already in the mob's tags when attach and valid
        // run.
        ScriptBridge.tags(mob).m_128359_("afterfall_horde_pursuit_owner", player.m_20148_().toString());
        HordeFocus.attach(mob);
        if (HordeFocus.valid(mob, player)) mob.m_6710_(player);
    }
}
