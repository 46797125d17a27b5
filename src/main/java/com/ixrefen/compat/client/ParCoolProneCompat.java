/*
 * While ParkourPronePolicy reports ParCool's crawl state as active, plays TaCZ's lie clips through
 * a PlayerAnimator layer and stops ParCool's own animation update. register installs a per-player
 * layer factory and subscribes this class to the Forge bus. Each layer asks clipFor which clip is
 * wanted and nativeClip to load it. animate makes the same two calls, so ParCool is stopped only
 * when a clip is available.
 */
package com.ixrefen.compat.client;

import com.ixrefen.compat.mixin.client.TaczProneAnimationAccess;
import com.alrex.parcool.client.animation.system.event.AnimationUpdateEvent;
import com.alrex.parcool.common.Parkourability;
import com.alrex.parcool.common.action.ParCoolActions;
import com.tacz.guns.compat.playeranimator.animation.PlayerAnimatorAssetManager;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Plays TaCZ's prone clips while ParCool's crawl is active, in place of
 * ParCool's own animation.
 */
public final class ParCoolProneCompat {
    /**
     * Layer id registered with PlayerAnimator; register pairs it with priority 92.
     */
    private static final ResourceLocation LAYER = new ResourceLocation(
            "afterfall_compat", "parkour_prone");
    /** Animation set the native `lie` clips are read from. */
    private static final ResourceLocation DEFAULT = new ResourceLocation(
            "tacz", "rifle_default.player_animation");

    private ParCoolProneCompat() {
    }

    public static void register() {
        // Each player gets its own layer, whose supplier closes over that player.
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(LAYER, 92, player ->
                new ParkourProneLayer(() -> clipFor(player), ParCoolProneCompat::nativeClip));
        MinecraftForge.EVENT_BUS.register(ParCoolProneCompat.class);
    }

    private static KeyframeAnimation nativeClip(String clip) {
        // The asset manager is cast to a mixin accessor to read prone clips from the rifle default
        // set; a missing clip yields null.
        return ((TaczProneAnimationAccess) PlayerAnimatorAssetManager.get())
                .afterfall$getProneAnimation(DEFAULT, clip).orElse(null);
    }

    private static String clipFor(AbstractClientPlayer player) {
        Parkourability parkourability = Parkourability.get(player);
        if (parkourability == null) return null;
        // Crawl and slide state plus pose and player checks go to ParkourPronePolicy; if it
        // refuses, no clip is requested.
        if (!ParkourPronePolicy.active(
                parkourability.get(ParCoolActions.CRAWL).isDoing(),
                parkourability.get(ParCoolActions.SLIDE).isDoing(),
                player.m_20089_() == Pose.SWIMMING, player.m_20069_(),
                player.m_20159_(), player.m_5803_(), player.m_21255_())) return null;
        // Sliding or an m_165925_ value above 0.0001 picks lie_move, otherwise lie.
        return parkourability.get(ParCoolActions.SLIDE).isDoing()
                || player.m_20184_().m_165925_() > 0.0001 ? "lie_move" : "lie";
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void animate(AnimationUpdateEvent.Pre event) {
        String clip = clipFor(event.getPlayer());
        // ParCool's update is stopped only when the layer has a clip to play, so the player is not
        // left without any animation.
        if (clip != null && nativeClip(clip) != null) event.stop();
    }
}
