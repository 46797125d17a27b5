/*
 * Narrows and extends the warfare mod's server-side kill handling. Non-player deaths are cancelled
 * outright; player deaths caused by a living entity, or by a projectile whose living owner is a
 * server player or an ownable entity owned by one, go on to the original handler. Every other
 * player death is handled here: if the event is not cancelled, kill feedback is enabled and the
 * PreKillEvent post returns false, a kill message naming the player as both attacker and target is
 * broadcast, which the client mixins show as a death with no attacker.
 */
package com.ixrefen.compat.revision153.mixin;

import com.atsuishio.superbwarfare.api.event.PreKillEvent;
import com.atsuishio.superbwarfare.config.server.MiscConfig;
import com.atsuishio.superbwarfare.network.message.receive.LivingGunKillMessage;
import com.atsuishio.superbwarfare.tools.MinecraftUtil;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.atsuishio.superbwarfare.event.LivingEventHandler", remap = false)
public abstract class PlayerDeathServerMixin {
    @Inject(method = "handlePlayerKillEntity", at = @At("HEAD"), cancellable = true, remap = false)
    private void afterfall$playerDeaths(LivingDeathEvent event, CallbackInfo ci) {
        if (!(event.getEntity() instanceof Player)) {
            ci.cancel();
            return;
        }
        var source = event.getSource();
        // Deaths caused by a living entity or a player-owned projectile keep the original handling
        if (source.m_7639_() instanceof LivingEntity) {
            return;
        }
        // Only reached when the first check fails; the projectile's owner must itself be living
        // and either be a ServerPlayer or an OwnableEntity whose owner is one.
        if (source.m_7640_() instanceof Projectile projectile
                && projectile.m_19749_() instanceof LivingEntity owner
                && (owner instanceof ServerPlayer
                || owner instanceof OwnableEntity ownable && ownable.m_269323_() instanceof ServerPlayer)) {
            return;
        }
        // From here on the original handler never runs, even if the early returns below skip
        // sending.
        ci.cancel();
        if (!(event.getEntity() instanceof ServerPlayer player)
                || event.isCanceled()
                || !MiscConfig.SEND_KILL_FEEDBACK.get()) {
            return;
        }
        // A true result from postEvent ends handling without any packet being sent.
        if (MinecraftUtil.postEvent(new PreKillEvent.SendKillMessage(player, source, player))) {
            return;
        }
        // Falls back to the DamageTypes constant f_268433_ when the damage type holder has no
        // registry key.
        var damageType = source.m_269150_().m_203543_().orElse(DamageTypes.f_268433_);
        // Attacker and target get the same entity id and headshot is false; on clients this yields
        // the self-attributed record that PlayerDeathFeed and the overlay mixin handle specially.
        MinecraftUtil.sendPacketToAll(new LivingGunKillMessage(
                player.m_19879_(),
                player.m_19879_(),
                false,
                damageType));
    }
}
