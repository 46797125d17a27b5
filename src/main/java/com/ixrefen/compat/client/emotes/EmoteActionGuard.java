/*
 * On each client tick end, stops the local player's emote when a playing emote conflicts with
 * another action. The tick handler folds several signals into one blocked flag: a ParCool animator
 * that is not idle, an active glider, gun aiming, bolting or reloading, and several player state
 * checks. Key and swing state form a separate input flag. Both flags go to the shared
 * EmoteConflictPolicy. The policy is reset when no emote is playing and after every stop, so each
 * clip is timed from the tick it was first seen.
 */
package com.ixrefen.compat.client.emotes;

import com.alrex.parcool.client.animation.system.IPlayerAnimatorHolder;
import com.alrex.parcool.client.animation.system.config.AnimationSystemConfig;
import com.gkads.simpleradiostation.client.ModKeyMappings;
import com.tacz.guns.api.entity.IGunOperator;

import io.github.kosmx.emotes.executor.emotePlayer.IEmotePlayer;
import io.github.kosmx.emotes.executor.emotePlayer.IEmotePlayerEntity;
import io.github.kosmx.emotes.main.network.ClientEmotePlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.venturecraft.gliders.common.compat.trinket.CuriosTrinketsUtil;
import net.venturecraft.gliders.common.item.GliderItem;

@Mod.EventBusSubscriber(modid = "afterfall_compat", value = Dist.CLIENT)
public final class EmoteActionGuard {
    /**
     * Holds the last seen clip and its start tick across ticks; only the tick handler reads or
     * resets it.
     */
    private static final EmoteConflictPolicy POLICY = new EmoteConflictPolicy();

    /**
     * False for any entity that does not implement the emote player interface, and for one that
     * does but has no emote playing.
     */
    public static boolean ownsPose(LivingEntity entity) {
        return entity instanceof IEmotePlayerEntity emotes && emotes.isPlayingEmote();
    }
    private EmoteActionGuard() {}

    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the check runs once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_(); LocalPlayer player = mc.f_91074_;
        // With no player or no level there is nothing to stop, and clearing the policy makes a
        // later emote start a fresh timer.
        if (player == null || mc.f_91073_ == null) { POLICY.reset(); return; }
        if (!(player instanceof IEmotePlayerEntity emotes) || !emotes.isPlayingEmote()) { POLICY.reset(); return; }
        IEmotePlayer clip = emotes.getEmote(); if (clip == null) { POLICY.reset(); return; }
        boolean parkour = false; var cfg = AnimationSystemConfig.getInstance();
        // ParCool blocks only when its config exists, animation is enabled and the animator
        // reports not idle.
        if (cfg != null && cfg.enableAnimation.get() && player instanceof IPlayerAnimatorHolder holder) parkour = !holder.getParCoolPlayerAnimator().isIdle();
        boolean gliding = player.m_21255_();
        // The Curios glider lookup only runs when m_21255_ is false and all three other checks
        // fail; otherwise gliding keeps the value from m_21255_.
        if (!gliding && !player.m_20096_() && !player.m_20069_() && !player.m_20159_()) {
            ItemStack glider = CuriosTrinketsUtil.getInstance().getFirstFoundGlider(player);
            gliding = glider != null && glider.m_41720_() instanceof GliderItem && GliderItem.isGlidingEnabled(glider);
        }
        var op = IGunOperator.fromLivingEntity(player);
        // Aiming blocks only above 0.01, so a progress of 0.005 does not count.
        boolean guns = op.getSynAimingProgress() > 0.01F || op.getSynIsBolting() || op.getSynReloadState().getStateType().isReloading();
        boolean blocked = player.m_6117_() || player.f_20916_ > 0 || !player.m_6084_() || parkour || gliding || guns;
        // Keys are read only when f_91080_ is null, so key presses made while a screen is open are
        // ignored; f_20911_ counts regardless.
        boolean input = player.f_20911_ || (mc.f_91080_ == null && (mc.f_91066_.f_92096_.m_90857_() || mc.f_91066_.f_92095_.m_90857_() || ModKeyMappings.CURIOS_PTT.m_90857_()));
        if (POLICY.shouldStop(clip, player.f_19797_, emotes.isForcedEmote(), blocked, input)) { ClientEmotePlay.clientStopLocalEmote(); POLICY.reset(); }
    }
}
