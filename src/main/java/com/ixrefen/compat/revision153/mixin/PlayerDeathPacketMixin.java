/*
 * Replaces the client handling of the warfare mod's kill-message packet. The original handler is
 * always cancelled, and the packet's decoded attacker and target ids, headshot flag and damage
 * type, read through the shadowed fields, are handed to PlayerDeathFeed, which keeps only player
 * victims and substitutes the victim when the attacker is not living. The queue and its size limit
 * come from the mod's handler and client config.
 */
package com.ixrefen.compat.revision153.mixin;

import com.ixrefen.compat.revision153.PlayerDeathFeed;
import com.atsuishio.superbwarfare.config.client.KillMessageConfig;
import com.atsuishio.superbwarfare.event.KillMessageHandler;
import com.atsuishio.superbwarfare.tools.MinecraftUtil;

import java.util.function.Supplier;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.atsuishio.superbwarfare.network.message.receive.LivingGunKillMessage", remap = false)
public abstract class PlayerDeathPacketMixin {
    @Shadow
    @Final
    private int attackerId;

    @Shadow
    @Final
    private int targetId;

    @Shadow
    @Final
    private boolean headshot;

    @Shadow
    @Final
    private ResourceKey<DamageType> damageType;

    @Inject(method = "handler", at = @At("HEAD"), cancellable = true, remap = false)
    private void afterfall$playerVictims(Supplier<NetworkEvent.Context> context, CallbackInfo ci) {
        // Cancelling first means the original handler never runs, even when there is no client
        // level and nothing is queued.
        ci.cancel();
        ClientLevel level = MinecraftUtil.getClientLevel();
        if (level == null) {
            return;
        }
        // Both ids are resolved in the client level; if the target does not resolve to a Player
        // the record is skipped, and a non-living attacker falls back to the victim.
        PlayerDeathFeed.offer(
                KillMessageHandler.INSTANCE.getQUEUE(),
                KillMessageConfig.KILL_MESSAGE_COUNT.get(),
                level.m_6815_(attackerId),
                level.m_6815_(targetId),
                headshot,
                damageType);
    }
}
