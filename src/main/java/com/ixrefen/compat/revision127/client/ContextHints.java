/*
 * Shows one context guidance hint at a time on the client. Every client tick it advances a
 * HintQueue, and every 20th tick while hints are visible it checks infection effects, Cold Sweat
 * body temperature, clothing items, the stats snapshot and crouching to offer, cancel or reset
 * hints. GuidanceSeen, opened on a file in the config directory, records each newly shown id per
 * player UUID, and the ids it returns are marked seen in the queue. An overlay draws the current
 * hint and a tooltip handler adds item notes.
 */
package com.ixrefen.compat.revision127.client;

import com.ixrefen.compat.notebook.NotebookTheme;
import com.ixrefen.compat.notebook.NotebookTypography;
import com.ixrefen.compat.progression.StatsSnapshot;
import com.ixrefen.compat.progression.client.StatsClient;
import com.ixrefen.compat.revision127.HintQueue;
import com.momosoftworks.coldsweat.api.util.Temperature;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "afterfall_compat", value = Dist.CLIENT)
public final class ContextHints {
    private static HintQueue hints = new HintQueue();
    /**
     * Counts client ticks and is the timestamp given to the queue, so the queue's 1200 pending
     * expiry and 12,000 temperature cooldown are in client ticks.
     */
    private static long ticks;
    /**
     * These three flags remember the previous check so a hint is reset only on the transition out
     * of that state.
     */
    private static boolean infected;
    private static boolean cold;
    private static boolean hot;
    /**
     * Created on the first check and kept across logouts.
     */
    private static GuidanceSeen history;
    /**
     * UUID whose stored ids were loaded into the current queue; logout empties it so the next
     * login loads them again.
     */
    private static String owner = "";
    /**
     * Last id returned by the queue while visible; each change is passed to history.
     */
    private static String lastShown = "";
    private static final List<TagKey<Item>> CLOTHING = List.of(
            tag("helmet"), tag("chestplate"), tag("leggings"), tag("boots"));

    private static TagKey<Item> tag(String name) {
        return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("afterfall", "recyclable_clothing/" + name));
    }

    private static boolean clothing(ItemStack stack) {
        for (TagKey<Item> slot : CLOTHING) if (stack.m_204117_(slot)) return true;
        return false;
    }

    /**
     * Overlay registration is a mod-bus event, hence this separate subscriber; the overlay draws
     * above all others.
     */
    @Mod.EventBusSubscriber(modid = "afterfall_compat", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Setup {
        @SubscribeEvent
        public static void overlay(RegisterGuiOverlaysEvent event) {
            event.registerAboveAll("context_guidance",
                    (gui, graphics, partialTick, width, height) -> ContextHints.render(graphics, width, height));
        }
    }

    /**
     * A new queue and cleared flags start the next session empty, while history is kept.
     */
    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        hints = new HintQueue();
        ticks = 0L;
        hot = false;
        cold = false;
        infected = false;
        lastShown = "";
        owner = "";
    }

    private static boolean visible() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Hints show only with a player and level present, no screen open, f_92062_ off and the
        // player passing m_6084_.
        return minecraft.f_91074_ != null && minecraft.f_91073_ != null && minecraft.f_91080_ == null
                && !minecraft.f_91066_.f_92062_ && minecraft.f_91074_.m_6084_();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // The event fires at START and END of each tick; using only END advances ticks once per
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ticks++;
        boolean showing = visible();
        if (showing && ticks % 20L == 0L) {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            MobEffect infection = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("infectious:infection"));
            if (history == null) {
                history = new GuidanceSeen(FMLPaths.CONFIGDIR.get().resolve("afterfall-guidance.json"));
            }
            String currentOwner = player.m_20148_().toString();
            // On the first check after login, ids stored for this player are marked seen so they
            // are not offered again.
            if (!currentOwner.equals(owner)) {
                owner = currentOwner;
                for (String stored : history.seen(owner)) hints.seen(stored);
            }
            // Either of two infection effects counts. The first lookup is null-checked and the
            // second must be a MobEffect before m_21023_ is asked.
            boolean sick = infection != null && player.m_21023_(infection) || ForgeRegistries.MOB_EFFECTS
                    .getValue(new ResourceLocation("encyclopedia_of_common_diseases:infection")) instanceof MobEffect disease
                    && player.m_21023_(disease);
            if (sick) {
                hints.offer("infection", 100, ticks);
            } else if (infected) {
                hints.reset("infection");
            }
            infected = sick;
            double body = Temperature.get(player, Temperature.Trait.BODY);
            // Cold starts at -40 or below and ends only above -15, so readings in between change
            // nothing. Resetting clears seen, but the queue's 12,000-tick cooldown still holds.
            // Hot mirrors this at 40 and 15.
            if (body <= -40.0D) {
                cold = true;
                hints.offer("cold", 80, ticks);
            } else if (cold && body > -15.0D) {
                cold = false;
                hints.reset("cold");
            }
            if (body >= 40.0D) {
                hot = true;
                hints.offer("hot", 80, ticks);
            } else if (hot && body < 15.0D) {
                hot = false;
                hints.reset("hot");
            }
            // clothes is cancelled when neither stack matches. A shown one stays seen, but one
            // that was only pending can be offered again.
            if (clothing(player.m_21205_()) || clothing(player.m_21206_())) {
                hints.offer("clothes", 20, ticks);
            } else {
                hints.cancel("clothes");
            }
            StatsSnapshot stats = StatsClient.snapshot();
            if (stats != null && !stats.profession().isEmpty() && stats.notice().isEmpty() && stats.parkourPoints() > 0) {
                hints.offer("agility", 40, ticks);
            } else {
                hints.cancel("agility");
            }
            // The crouch hint is never cancelled.
            if (player.m_6144_()) {
                hints.offer("crouch", 15, ticks);
            }
        }
        // The queue is ticked every tick; while hidden it neither promotes nor counts down.
        String current = hints.tick(showing);
        if (showing && !current.equals(lastShown)) {
            lastShown = current;
            // history is null until the first check, so changes before then are not stored.
            if (history != null && !owner.isEmpty()) {
                history.mark(owner, current);
            }
        }
    }

    /**
     * agility and crouch pass the current key names as format arguments; any other id uses
     * afterfall.guidance.<id>.body without arguments.
     */
    private static Component body(String id) {
        return switch (id) {
            case "agility" -> ControlHints.text(
                    "agility.body",
                    ControlHints.key("key.puffish_skills.open"));
            case "crouch" -> ControlHints.text(
                    "crouch.body",
                    ControlHints.key("key.sneak"),
                    ControlHints.key("key.parcool.crawl"));
            default -> ControlHints.text(id + ".body");
        };
    }

    private static void render(GuiGraphics graphics, int width, int height) {
        if (!visible()) return;
        String id = hints.current();
        if (id.isEmpty()) return;
        Minecraft minecraft = Minecraft.m_91087_();
        // The box keeps a 12-pixel margin each side, up to 310 wide. Text wraps at 24 less, and at
        // most four 11-pixel lines sit under a 30-pixel header. Example: three lines give height
        // 63, so on a 240-high screen y is 240 - 63 - 78 = 99, never above 8.
        int boxWidth = Math.min(310, width - 24);
        int x = (width - boxWidth) / 2;
        Component body = NotebookTypography.body(body(id));
        List<FormattedCharSequence> lines = minecraft.f_91062_.m_92923_(body, boxWidth - 24);
        int headerHeight = 30;
        int boxHeight = headerHeight + Math.min(4, lines.size()) * 11;
        int y = Math.max(8, height - boxHeight - 78);
        NotebookTheme.paper(graphics, x, y, boxWidth, boxHeight);
        NotebookTheme.border(graphics, x, y, boxWidth, boxHeight, 0xFF969F91);
        // A 3-pixel stripe on the left edge, in a different colour for the infection hint.
        graphics.m_280509_(x, y, x + 3, y + boxHeight, id.equals("infection") ? 0xFF914B3B : 0xFF6B511B);
        NotebookTypography.scaled(graphics, ControlHints.text(id + ".title").getString(), x + 12, y + 8,
                boxWidth - 24, 1.0F, 0xFF29322E, true);
        for (int i = 0; i < Math.min(4, lines.size()); i++) {
            graphics.m_280649_(minecraft.f_91062_, lines.get(i), x + 12, y + 24 + i * 11,
                    0xFF29322E, false);
        }
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // String.valueOf turns a null registry key into text that matches none of the ids below.
        String key = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        if (clothing(stack)) event.getToolTip().add(ControlHints.text("clothes.tooltip"));
        if (key.equals("survival_instinct:cloth")) event.getToolTip().add(ControlHints.text("cloth.tooltip"));
        if (key.equals("survival_instinct:homemade_bandage") || key.equals("survival_instinct:bandage")) {
            event.getToolTip().add(ControlHints.text("bandage.tooltip", ControlHints.key("key.use")));
        }
    }

    private ContextHints() {
    }
}
