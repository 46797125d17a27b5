/*
 * Client side of the lighter and molotov integration for the item Items.f_42409_. Setup resolves
 * the molotov and empty bottle items, then registers two item properties: an opening frame on
 * Items.f_42409_ and a lit-wick flag on the molotov. The Input tick handler restarts per-hand
 * opening timers whenever that item enters a hand. The property functions read those timers, or
 * the punchy strike pose, during rendering. They only answer for the stack and holder recorded by
 * beginHandRender, so that call and endHandRender must bracket each first-person draw.
 */
package com.ixrefen.compat.lighter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class LighterClient {
    /**
     * Namespace for the lid sound, both property names and the error logger.
     */
    static final String ID = "afterfall_lighter";
    /**
     * Null until Setup runs, or if survival_instinct does not register them; the paths that read
     * molotov check it for null.
     */
    private static Item molotov, emptyBottle;
    /**
     * Gates the strike pose and the PunchyMotion reset and tick calls.
     */
    private static boolean punchy;
    private static final SoundEvent LID_CLICK = SoundEvent.m_262824_(new ResourceLocation(ID, "zippo_open"));

    /**
     * Shared by the opening timer and the inspect pose, so both play the same click.
     */
    static void playLidClick() {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(LID_CLICK, 1f, 0.68f));
    }

    /**
     * Returns the paired inspect name only when the right-arm hand holds Items.f_42409_ and the
     * other hand holds the molotov or empty bottle. Any other clip name, a missing player or an
     * unresolved molotov returns the name unchanged.
     */
    public static String selectInspectClip(String clip) {
        if (!"afterfall_zippo_inspect".equals(clip) && !"afterfall_molotov_inspect".equals(clip)) return clip;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || molotov == null) return clip;

        // For a right-handed player this is OFF_HAND; for a left-handed one it is MAIN_HAND.
        InteractionHand off = MolotovUse.rightHand(player) == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        if (!MolotovUse.canLight(player, off)) return clip;

        Item item = player.m_21120_(off).m_41720_();
        return item == molotov || item == emptyBottle ? "afterfall_zippo_inspect_pair" : clip;
    }
    @Mod.EventBusSubscriber(modid = "afterfall_compat", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Setup {
        @SubscribeEvent public static void setup(FMLClientSetupEvent event) {
            // Enqueued work runs on the main thread after setup, so the registry lookups see the
            // loaded items.
            event.enqueueWork(() -> {
                punchy = ModList.get().isLoaded("punchy");
                molotov = ForgeRegistries.ITEMS.getValue(new ResourceLocation("survival_instinct", "molotov_cocktail"));
                emptyBottle = ForgeRegistries.ITEMS.getValue(new ResourceLocation("survival_instinct", "empty_bottle"));
                try {
                    // Any reflection or runtime failure in either registration is logged, and the
                    // properties after the failing call are not registered.
                    Method register = ItemProperties.class.getDeclaredMethod("m_174570_", Item.class, ResourceLocation.class, ClampedItemPropertyFunction.class);
                    register.setAccessible(true);
                    // A positive punchy strike pose wins; otherwise the timer-driven opening pose
                    // is used, and any stack outside the bracketed draw reads 0.
                    register.invoke(null, Items.f_42409_, new ResourceLocation(ID, "opening"), (ClampedItemPropertyFunction)(stack, world, entity, seed) -> {
                        var mc = Minecraft.m_91087_();
                        var hand = Input.renderedHand(stack, entity);
                        if (hand == null) return 0.0f;
                        float strike = punchy ? PunchyMotion.strikePose(mc, hand) : 0.0f;
                        return strike > 0.0f ? strike : Input.openingPose(hand);
                    });
                    // Reads 1 only for the drawn stack in the hand currently in use, and only
                    // while litWick holds.
                    if (molotov != null) register.invoke(null, molotov, new ResourceLocation(ID, "wick_lit"), (ClampedItemPropertyFunction)(stack, world, entity, seed) -> {
                        var player = Minecraft.m_91087_().f_91074_;
                        var hand = Input.renderedHand(stack, entity);
                        return player != null && hand != null && player.m_7655_() == hand && PunchyMotion.litWick(player, molotov) ? 1.0f : 0.0f;
                    });
                } catch (ReflectiveOperationException | RuntimeException e) {
                    System.getLogger(ID).log(System.Logger.Level.ERROR, "Lighter animation registration failed; using the static model.", e);
                }
            });
        }
    }
    @Mod.EventBusSubscriber(modid = "afterfall_compat", value = Dist.CLIENT)
    public static final class Input {
        /**
         * Held weakly so a discarded player object is not kept alive; a different player clears
         * every timer.
         */
        static WeakReference<LocalPlayer> lastPlayer = new WeakReference<>(null);
        /**
         * Holds f_35977_ while the main hand holds the item, else -1, so moving between two slots
         * that both hold it still restarts the timer.
         */
        static int mainSlot = -1;
        static boolean offHeld;
        static long mainStart, offStart;
        static boolean mainClick, offClick;
        private static LivingEntity renderedHolder;
        private static ItemStack renderedStack;
        private static InteractionHand renderedHand;

        /** The only arm/stack valid for the current first-person draw. */
        public static void beginHandRender(LivingEntity holder, ItemStack stack, boolean leftHanded) {
            // Ignores any holder but the local player; when leftHanded is set the opposite hand is
            // stored, so a right-handed player's left arm records OFF_HAND.
            if (holder != Minecraft.m_91087_().f_91074_ || !(holder instanceof LocalPlayer player)) return;
            var right = MolotovUse.rightHand(player);
            renderedHand = leftHanded ? (right == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND) : right;
            renderedHolder = holder;
            renderedStack = stack;
        }

        /**
         * Without this, later property reads of the same stack and holder would still match the
         * last draw.
         */
        public static void endHandRender() {
            renderedHolder = null; renderedStack = null; renderedHand = null;
        }
        static InteractionHand renderedHand(ItemStack stack, LivingEntity entity) {
            // Compares object identity, so an equal but different stack gets null.
            return stack == renderedStack && entity == renderedHolder ? renderedHand : null;
        }
        /**
         * Returns a frame in 64ths: idle holds 31/64 = 0.484375, and pending starts the clock now.
         * For the first 0.66 s the frame is 1 + elapsed·27/0.66 s; at 330 ms that is 1 + 13 = 14,
         * giving 14/64. After 0.66 s it returns to 31/64.
         */
        static float openingPose(InteractionHand hand) {
            boolean main = hand == InteractionHand.MAIN_HAND;
            long start = main ? mainStart : offStart;
            if (start == 0) return 0.484375f;

            long now = System.nanoTime();
            if (start == -1) {
                start = now;
                if (main) mainStart = now; else offStart = now;
            }
            long elapsed = now - start;
            // The click fires once between 86 ms and 660 ms; the flag prevents a repeat on every
            // render frame in that window.
            if (elapsed >= 86_000_000L && elapsed < 660_000_000L && !(main ? mainClick : offClick)) {
                if (main) mainClick = true; else offClick = true;
                playLidClick();
            }
            return elapsed >= 0 && elapsed < 660_000_000L ? (1 + (int)(elapsed * 27L / 660_000_000L)) / 64.0f : 0.484375f;
        }

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void updateHeldItem(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            var mc = Minecraft.m_91087_(); var player = mc.f_91074_;
            // A new or absent player clears all hand timers and, with punchy, its charge state.
            if (lastPlayer.get() != player) {
                lastPlayer = new WeakReference<>(player);
                mainSlot = -1; offHeld = false; mainStart = offStart = 0L; mainClick = offClick = false;
                if (punchy) PunchyMotion.reset();
            }
            if (player == null) return;

            int slot = player.m_21120_(InteractionHand.MAIN_HAND).m_41720_() == Items.f_42409_ ? player.m_150109_().f_35977_ : -1;
            // Any change of slot marks the main timer pending (-1) or idle (0) and re-arms its
            // click.
            if (slot != mainSlot) { mainSlot = slot; mainStart = slot >= 0 ? -1 : 0; mainClick = false; }
            boolean off = player.m_21120_(InteractionHand.OFF_HAND).m_41720_() == Items.f_42409_;
            // The off hand has no slot, so only gaining or losing the item restarts its timer.
            if (off != offHeld) { offHeld = off; offStart = off ? -1 : 0; offClick = false; }

            if (punchy) PunchyMotion.tick(mc, player, molotov, mc.f_91066_.f_92095_.m_90857_());
        }
    }
}
