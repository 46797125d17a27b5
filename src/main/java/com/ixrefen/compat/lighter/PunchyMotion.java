/*
 * Drives punchy-based lighter and molotov motion. strikePose turns the current punchy clip and its
 * playback time into a lid frame in 64ths. It covers the strike, molotov charge and inspect clips,
 * and plays the lid click once per inspect playback. tick records the hand and charge length while
 * the molotov is in use. On the first tick after use ends, it may play the throw clip from that
 * hand. reset clears the charge whenever punchy is inactive, a screen is open, or a throw has been
 * decided.
 */
package com.ixrefen.compat.lighter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;

import punchy.api.PunchyApi;
import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

final class PunchyMotion {
    private static final String STRIKE = "afterfall_lighter_strike", CHARGE = "afterfall_molotov_charge", THROW = "afterfall_molotov_throw";
    private static final String ZIPPO_INSPECT = "afterfall_zippo_inspect", PAIRED_INSPECT = "afterfall_zippo_inspect_pair";
    /**
     * Charges shorter than 3 ticks end without a throw.
     */
    private static final int MIN_THROW_TICKS = 3;
    private static final int WICK_CONTACT_TICKS = 5;
    /**
     * Playback id of the last inspect that clicked; Long.MIN_VALUE means none yet.
     */
    private static long lastInspectClick = Long.MIN_VALUE;
    private static InteractionHand molotovHand;
    private static int chargeTicks;

    static float strikePose(Minecraft mc, InteractionHand hand) {
        if (!PunchyApi.isActive()) return 0.0f;
        PoseHandler handler = PunchyAnimationManager.POSE_HANDLER;
        HumanoidArm arm = PunchyAnimationManager.getUseArm(mc, hand);
        AnimationClip clip = handler.getCurrentClip();
        if (handler.isPlaying() && handler.getActiveArm() == arm && isClip(handler.getCurrentClip(), STRIKE))
            return lidFrame(handler.getCurrentTime() / 2.64f);
        if (hand == MolotovUse.rightHand(mc.f_91074_) && isClip(handler.getCurrentClip(), CHARGE))
            return lidFrame((handler.getCurrentTime() - 0.16f) / 0.34f);
        if (clip == null || !handler.isPlaying()) return 0.0f;
        // The paired inspect matches by exact name and only for the right-arm hand, while the
        // plain inspect needs a matching arm and a _right or _left suffix.
        boolean paired = clip.getName().equals(PAIRED_INSPECT) && hand == MolotovUse.rightHand(mc.f_91074_);
        if (!paired && (handler.getActiveArm() != arm || !isClip(clip, ZIPPO_INSPECT))) return 0.0f;

        float t = handler.getCurrentTime() / 5.5f, start = paired ? 0.21f : 0.37f, hold = paired ? 0.29f : 0.48f, release = paired ? 0.31f : 0.53f, end = paired ? 0.53f : 0.77f;
        // Clicks once per playback id, shortly after release; for the plain inspect this happens
        // when t is between 0.565 and 0.77.
        if (t >= release + 0.035f && t <= end && handler.getPlaybackId() != lastInspectClick) { lastInspectClick = handler.getPlaybackId(); LighterClient.playLidClick(); }
        if (t < start || t >= end) return 0.484375f;
        if (t >= hold && t < release) return 1 / 64.0f;
        // Before hold the lid closes toward 1/64, and after release it opens again; for the plain
        // inspect, t = 0.65 gives (0.65−0.53)/0.24 = 0.5, so 1 + 13 = 14/64.
        float progress = t < hold ? (hold - t) / (hold - start) : (t - release) / (end - release);
        return (1 + (int)(progress * 26.0f)) / 64.0f;
    }
    static void reset() { molotovHand = null; chargeTicks = 0; }
    static boolean litWick(LocalPlayer player, Item molotov) {
        // The wick shows lit only after WICK_CONTACT_TICKS of use, and only while the using hand
        // can still light.
        return player.m_6117_() && player.m_21211_().m_150930_(molotov) && ticksUsing(player) >= WICK_CONTACT_TICKS && MolotovUse.canLight(player, player.m_7655_());
    }
    private static int ticksUsing(LocalPlayer player) { return player.m_21211_().m_41779_() - player.m_21212_(); }
    /**
     * Clamps the divisor at 0.01, so a speed of zero gives 100 instead of dividing by zero; a
     * speed of 0.5 gives 2.
     */
    private static float naturalSpeed() { return 1.0f / Math.max(0.01f, PunchyAnimationManager.ANIMATION_SPEED); }
    private static boolean isClip(AnimationClip clip, String id) {
        // Only the _right and _left variants match, never the bare id.
        return clip != null && (clip.getName().equals(id + "_right") || clip.getName().equals(id + "_left"));
    }
    private static float lidFrame(float progress) {
        // Only progress strictly between 0 and 1 gives a frame, from 32/64 to 43/64; for example,
        // 0.99 becomes 11, which is 43/64.
        return progress <= 0.0f || progress >= 1.0f ? 0.0f : (32 + Math.min(11, (int)(progress * 12.0f))) / 64.0f;
    }
    static void tick(Minecraft mc, LocalPlayer player, Item molotov, boolean attack) {
        // Leaves the charge state cleared, so a charge interrupted by a screen or inactive punchy
        // never throws.
        if (molotov == null || !PunchyApi.isActive() || mc.f_91080_ != null) { reset(); return; }
        var handler = PunchyAnimationManager.POSE_HANDLER;
        var use = player.m_21211_();
        // While charging, remember the hand and how long it has been held.
        if (player.m_6117_() && use.m_150930_(molotov)) { molotovHand = player.m_7655_(); chargeTicks = ticksUsing(player); return; }

        // A throw also needs the attack flag off, and the tracked hand must either still hold a
        // molotov or have a stack that passes m_41619_.
        boolean release = molotovHand != null && MolotovUse.canLight(player, molotovHand) && chargeTicks >= MIN_THROW_TICKS
                && !attack
                && (player.m_21120_(molotovHand).m_150930_(molotov) || player.m_21120_(molotovHand).m_41619_());
        var hand = molotovHand;
        // The hand is copied first because reset clears it, which means each charge is judged
        // exactly once.
        reset();
        if (!release || PunchyAnimationManager.isHandBlacklisted(mc, hand)) return;
        // Charge was released: play the throw clip from the hand that held the molotov.
        var clip = PunchyAnimationManager.resolveNamedClip(THROW, mc, hand);
        if (clip == null) return;
        // The arm is cleared and looping is turned off before the throw plays at natural speed,
        // with a 0.045 blend-in.
        PunchyAnimationManager.setSourceHand(mc, hand); handler.setActiveArm(null); handler.setLooping(false);
        handler.setBlendInDurationNext(0.045f);
        handler.playWithAdvancingBlendIn(clip, naturalSpeed(), false, false);
    }
}
