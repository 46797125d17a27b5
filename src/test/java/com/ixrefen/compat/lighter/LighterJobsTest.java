/*
 * Exercises the lighter and molotov client jobs on a booted Host that has a server player, steve,
 * and the matching local player. The tests post Forge events directly, read the item property
 * functions registered under LighterClient.ID, and simulate hand rendering by bracketing those
 * reads with beginHandRender and endHandRender. The held items, PunchyApi's active flag and
 * LighterClient.Input's start times all persist between tests, so emptyHands resets them before
 * each test and then ticks once.
 */
package com.ixrefen.compat.lighter;

import static org.junit.jupiter.api.Assertions.*;

import example.Host;
import java.io.*;
import java.nio.file.Path;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.*;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickItem;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import punchy.api.PunchyApi;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

/** The lighter and molotov jobs, started from the host's boot, ticks and events. */
class LighterJobsTest {
    @TempDir
    static Path game;
    static Host host;
    static ServerPlayer steve;
    static LocalPlayer local;
    static Item molotov;
    /**
     * A single shared stack: the property reads below pass this same instance that is placed in
     * the hand.
     */
    static final ItemStack lighter = new ItemStack(Items.f_42409_);

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(game, new PrintStream(OutputStream.nullOutputStream()));
        steve = host.login("Steve");
        local = host.client.f_91074_;
        // The profession prompt of the login is put away, so no screen is open.
        com.ixrefen.compat.progression.client.StatsClient.close();
        host.client.m_91152_(null);
        molotov = ForgeRegistries.ITEMS.getValue(new ResourceLocation("survival_instinct:molotov_cocktail"));
    }

    @BeforeEach
    void emptyHands() {
        PunchyApi.setActive(false);
        local.m_5810_();
        hold(ItemStack.f_41583_, ItemStack.f_41583_);
        host.tick(1);
    }

    static void hold(ItemStack main, ItemStack off) {
        local.m_8061_(EquipmentSlot.MAINHAND, main);
        local.m_8061_(EquipmentSlot.OFFHAND, off);
    }

    /**
     * Looks up the property function registered for the item under LighterClient.ID and evaluates
     * it for the stack, using the local player as the entity, no level and seed 0.
     */
    static float property(Item item, String name, ItemStack stack) {
        return ItemProperties.getProperty(item, new ResourceLocation(LighterClient.ID, name)).m_142187_(stack, null, local, 0);
    }

    /**
     * The bus returns true when the event was cancelled, and the refusal assertions below rely on
     * that.
     */
    static boolean post(net.minecraftforge.eventbus.api.Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }

    @Test
    void molotovNeedsALighterInTheRightHandOnBothSides() {
        steve.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(molotov));
        hold(new ItemStack(molotov), ItemStack.f_41583_);
        var client = new RightClickItem(local, InteractionHand.MAIN_HAND);
        // With no lighter held, both the server and client copies of the right-click are
        // cancelled, but only the client player receives the need_lighter hint, and it appears on
        // the action bar.
        assertTrue(post(new RightClickItem(steve, InteractionHand.MAIN_HAND)));
        assertTrue(post(client));
        assertEquals(InteractionResult.FAIL, client.getCancellationResult());
        assertTrue(steve.messages().stream().noneMatch(m -> m.text().getString().contains("need_lighter")), "the hint is client side");
        var hint = local.messages().get(local.messages().size() - 1);
        assertEquals("afterfall_lighter.molotov.need_lighter", hint.text().getString());
        assertTrue(hint.actionBar());
        // Lighter in the right (main) hand, molotov in the other: it may be used, until the lighter is gone.
        hold(lighter, new ItemStack(molotov));
        // With the lighter in the main hand, using the off-hand molotov is not cancelled, and
        // stopping the use is allowed; once the main hand is emptied, stopping is cancelled.
        assertFalse(post(new RightClickItem(local, InteractionHand.OFF_HAND)));
        local.m_6672_(InteractionHand.OFF_HAND);
        assertFalse(post(new LivingEntityUseItemEvent.Stop(local, local.m_21211_(), 10)));
        local.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        assertTrue(post(new LivingEntityUseItemEvent.Stop(local, local.m_21211_(), 10)));
    }

    @Test
    void lighterLidOpensOnDrawAndClicksOnce() {
        hold(lighter, ItemStack.f_41583_);
        host.tick(1);
        // Holding the lighter outside a hand draw leaves the opening property at 0.
        assertEquals(0.0f, property(Items.f_42409_, "opening", lighter), "not in a hand draw");
        LighterClient.Input.beginHandRender(local, lighter, false);
        int sounds = host.client.m_91106_().played.size();
        long set = System.nanoTime();
        // mainStart is backdated by 100 ms so the read lands part-way through the draw;
        // multiplying the property by 64 turns it into a lid frame number.
        LighterClient.Input.mainStart = set - 100_000_000L;
        float frame = property(Items.f_42409_, "opening", lighter) * 64;
        // 100 ms into the draw is frame 5; each 24.4 ms the call itself took adds one.
        assertTrue(frame >= 5 && frame <= 1 + (100_000_000L + System.nanoTime() - set) * 27 / 660_000_000L, "frame " + frame);
        // Across the two reads the sound list grows by exactly one, so the click plays once and
        // not on every evaluation.
        property(Items.f_42409_, "opening", lighter);
        assertEquals(sounds + 1, host.client.m_91106_().played.size());
        LighterClient.Input.mainStart = System.nanoTime() - 700_000_000L;
        // At 700 ms into the draw the lid has stopped at frame 31 of 64.
        assertEquals(31 / 64.0f, property(Items.f_42409_, "opening", lighter));
        LighterClient.Input.endHandRender();
    }

    @Test
    void wickLightsAfterFiveTicksOfUseAndInspectPairsWithTheMolotov() {
        ItemStack bottle = new ItemStack(molotov);
        hold(lighter, bottle);
        // While the molotov is in the off hand, the zippo inspect clip is swapped for its _pair
        // variant and a molotov clip is returned unchanged; after the off hand is emptied, the
        // zippo clip is no longer swapped.
        assertEquals("afterfall_zippo_inspect_pair", LighterClient.selectInspectClip("afterfall_zippo_inspect"));
        assertEquals("afterfall_molotov_inspect_x", LighterClient.selectInspectClip("afterfall_molotov_inspect_x"));
        local.m_6672_(InteractionHand.OFF_HAND);
        LighterClient.Input.beginHandRender(local, bottle, true);
        // Four ticks of off-hand use leave the wick at 0, and the fifth tick sets it to 1.
        host.tick(4);
        assertEquals(0.0f, property(molotov, "wick_lit", bottle));
        host.tick(1);
        assertEquals(1.0f, property(molotov, "wick_lit", bottle));
        LighterClient.Input.endHandRender();
        local.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        assertEquals("afterfall_zippo_inspect", LighterClient.selectInspectClip("afterfall_zippo_inspect"));
    }

    @Test
    void releasedChargeThrowsFromTheMolotovHandAndChargeDrivesTheLid() {
        PunchyApi.setActive(true);
        var handler = PunchyAnimationManager.POSE_HANDLER;
        // The throw clip is registered so that a release can switch to it by name.
        PunchyAnimationManager.registerClip(new AnimationClip("afterfall_molotov_throw_left", 1.0f));
        var charge = new AnimationClip("afterfall_molotov_charge_left", 2.0f);
        hold(lighter, new ItemStack(molotov));
        // After the charge clip is advanced by 0.33, the lid reads frame 38 of 64 during the draw,
        // even though mainStart was not touched.
        handler.playWithAdvancingBlendIn(charge, 1.0f, false, false);
        handler.advance(0.33f);
        LighterClient.Input.beginHandRender(local, lighter, false);
        assertEquals(38 / 64.0f, property(Items.f_42409_, "opening", lighter));
        LighterClient.Input.endHandRender();
        // Two ticks of charge are not a throw; three are.
        local.m_6672_(InteractionHand.OFF_HAND);
        // After the two-tick release the current clip is still the same charge instance; after the
        // three-tick release it becomes the throw clip, and the off hand is recorded as the source
        // hand.
        host.tick(2);
        local.m_5810_();
        host.tick(1);
        assertSame(charge, handler.getCurrentClip());
        local.m_6672_(InteractionHand.OFF_HAND);
        host.tick(3);
        local.m_5810_();
        host.tick(1);
        assertEquals("afterfall_molotov_throw_left", handler.getCurrentClip().getName());
        assertEquals(InteractionHand.OFF_HAND, PunchyAnimationManager.getSourceHand());
    }
}
