/*
 * The client half of the tutorial cards. It takes State packets from the server, feeds a
 * TutorialCore queue with the topics of both held items on every client tick, draws the queue's
 * current card as an overlay and offers a Library screen for paging through every topic. Cards
 * that the queue reports as newly seen go back to the server through ack, which also records them
 * in locallySeen. All of this lives in static fields, and logout clears them and replaces the
 * queue. The command and the library key only open the screen while connected.
 */
package com.ixrefen.compat.tutorial;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "afterfall_compat")
public final class TutorialClient
{
    /**
     * Holds the card state for one connection; logout replaces it with a new instance, so its seen
     * mask starts empty on the next server.
     */
    private static TutorialCore queue = new TutorialCore();
    /**
     * connected is set by the first State received and cleared on logout, and it gates ack,
     * opening the library and visibility; openRequested carries a command's request to the next
     * tick.
     */
    private static boolean connected, openRequested;
    /**
     * locallySeen holds bits for topics this client acked; available is the server's last mask,
     * reused when the library toggles the disabled flag.
     */
    private static long locallySeen, available;
    /**
     * The last held items are compared by reference, so TutorialServer.topic only runs again when
     * the item in a hand changes.
     */
    private static Item lastMain, lastOff;
    /**
     * -1 means the held item has no topic, which the queue ignores.
     */
    private static int mainTopic = -1, offTopic = -1;
    private static final KeyMapping DISMISS = new KeyMapping("key.afterfall.tutorial.dismiss", 295, "key.categories.afterfall");
    private static final KeyMapping LIBRARY = new KeyMapping("key.afterfall.tutorial.library", 296, "key.categories.afterfall");

    @Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Setup
    {
        @SubscribeEvent
        public static void keys(RegisterKeyMappingsEvent event)
        {
            event.register(DISMISS);
            event.register(LIBRARY);
        }

        @SubscribeEvent
        public static void overlays(RegisterGuiOverlaysEvent event)
        {
            // Registered above all other overlays; overlay itself draws nothing unless a card is
            // current and visible() holds.
            event.registerAboveAll("tutorial", (gui, graphics, partial, width, height) -> overlay(graphics, width, height));
        }
    }

    /**
     * Runs on the client main thread, queued by TutorialServer.clientState. The seen mask passed
     * on is the server's OR'd with locallySeen, so a topic acked here stays seen even if this
     * State was built before the server handled the ack.
     */
    public static void receive(TutorialServer.State state)
    {
        connected = true;
        available = state.available();
        queue.sync(state.seen() | locallySeen, available, state.disabled());
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event)
    {
        connected = false;
        openRequested = false;
        available = 0;
        locallySeen = 0;
        queue = new TutorialCore();
        lastMain = null;
        lastOff = null;
        mainTopic = -1;
        offTopic = -1;
    }

    /**
     * Gates both drawing and the card timer: connected, f_91074_ and f_91073_ non-null, f_91080_
     * null, the f_92062_ option off and m_6084_ true.
     */
    private static boolean visible()
    {
        Minecraft minecraft = Minecraft.m_91087_();
        return connected && minecraft.f_91074_ != null && minecraft.f_91073_ != null
                && minecraft.f_91080_ == null && !minecraft.f_91066_.f_92062_ && minecraft.f_91074_.m_6084_();
    }

    private static void ack(int topic)
    {
        // Drops the -1 that the queue returns when there is nothing to report.
        if (!TutorialCore.valid(topic) || !connected) return;
        locallySeen |= 1L << topic;
        // disabled is false because the server treats only topic -1 as the disabled toggle; any
        // valid topic here means mark seen.
        TutorialServer.CHANNEL.sendToServer(new TutorialServer.Ack(topic, false));
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event)
    {
        // Only the END phase counts, so the card timer advances once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (openRequested)
        {
            // The flag is cleared before open() so a single command opens the screen only once.
            openRequested = false;
            open();
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (connected && minecraft.f_91074_ != null)
        {
            ItemStack main = minecraft.f_91074_.m_21205_();
            ItemStack off = minecraft.f_91074_.m_21206_();
            if (lastMain != main.m_41720_())
            {
                lastMain = main.m_41720_();
                mainTopic = TutorialServer.topic(main);
            }
            if (lastOff != off.m_41720_())
            {
                lastOff = off.m_41720_();
                offTopic = TutorialServer.topic(off);
            }
            // Called every tick, even without changes, so the queue can drop a held-item card as
            // soon as neither hand holds its topic.
            queue.setHeldTopics(mainTopic, offTopic);
        }
        // Each queued press is drained; presses made while no card is visible are used up and have
        // no effect.
        while (DISMISS.m_90859_())
            if (visible()) ack(queue.dismiss());
        while (LIBRARY.m_90859_()) if (connected && Minecraft.m_91087_().f_91080_ == null) open();
        // The queue returns a topic when its card starts showing, so the server learns it is seen
        // at that moment; every other tick returns -1 and sends nothing.
        ack(queue.tick(visible()));
    }

    @SubscribeEvent
    public static void commands(RegisterClientCommandsEvent event)
    {
        // The raw cast lets the untyped builder match the dispatcher's source type
        event.getDispatcher().register((LiteralArgumentBuilder) LiteralArgumentBuilder.literal("afterfall_tutorial")
                .executes(command ->
                {
                    // Stores connected rather than true, so the command does nothing while
                    // disconnected.
                    openRequested = connected;
                    return 1;
                }));
    }

    private static void open()
    {
        if (connected) Minecraft.m_91087_().m_91152_(new Library());
    }

    private static Component text(String key, Object... args)
    {
        return Component.m_237110_("afterfall.tutorial." + key, args);
    }

    private static Component key(String id)
    {
        // Unknown ids, or mappings where m_90862_ holds, read as "unassigned"; for other mappings
        // m_90863_ supplies the text. Rebinding a key therefore changes the card text the next
        // time it is built.
        for (KeyMapping mapping : Minecraft.m_91087_().f_91066_.f_92059_)
            if (mapping.m_90860_().equals(id))
                return mapping.m_90862_() ? text("unassigned") : mapping.m_90863_();
        return text("unassigned");
    }

    private static Component body(int id)
    {
        // Picks the body by topic name; the default arm serves "controls" and any other name. For
        // example, id 3 is "gun" and gets four key names as arguments.
        return switch (TutorialCore.TOPICS[id])
        {
            case "survival" -> text("survival.body", key("key.use"));
            case "movement" -> text("movement.body", key("key.jump"),
                    key("key.parcool.fast_move"), key("key.parcool.crawl"), key("key.parcool.dodge"));
            case "city" -> text("city.body");
            case "gun" -> text("gun.body", key("key.tacz.shoot.desc"), key("key.tacz.aim.desc"),
                    key("key.tacz.reload.desc"), key("key.tacz.fire_select.desc"));
            case "melee" -> text("melee.body", key("key.lrtactical.normal_attack.desc"), key("key.lrtactical.sp_attack.desc"));
            case "bandage" -> text("bandage.body", key("key.use"));
            case "backpack" -> text("backpack.body", key("key.backpack"));
            case "flashlight" -> text("flashlight.body", key("key.flashlightmod.toggle"));
            case "vehicle" -> text("vehicle.body");
            case "consumable" -> text("consumable.body", key("key.use"));
            default -> text("controls.body", key("key.backpack"), key("key.puffish_skills.open"),
                    key("key.parcool.open_setting_skilltree"), key("key.parcool.enable"),
                    key("key.inventory"), LIBRARY.m_90863_());
        };
    }

    private static void lines(GuiGraphics graphics, Component component, int x, int y, int width, int color)
    {
        Minecraft minecraft = Minecraft.m_91087_();
        for (FormattedCharSequence line : minecraft.f_91062_.m_92923_(component, width))
        {
            graphics.m_280648_(minecraft.f_91062_, line, x, y, color);
            y += 11;
        }
    }

    private static int lineHeight(Component component, int width)
    {
        // Uses the same 11-pixel step as lines, so the heights used in layout match what is drawn.
        return Minecraft.m_91087_().f_91062_.m_92923_(component, width).size() * 11;
    }

    /**
     * Draws nothing when not visible or when there is no current card.
     */
    private static void overlay(GuiGraphics graphics, int width, int height)
    {
        if (!visible() || !TutorialCore.valid(queue.current())) return;
        // The panel is at most 242 pixels wide and keeps 8 pixels from each side; for a 200-pixel
        // screen it is min(242, 184) = 184, leaving 164 pixels for text.
        int id = queue.current(), panelWidth = Math.min(242, width - 16), x = 8;
        Component title = text(TutorialCore.TOPICS[id] + ".title"), body = body(id), footer = text("footer", DISMISS.m_90863_(), LIBRARY.m_90863_());
        // The height covers padding of 20 (9 above the title plus a 5-pixel gap, the rest below),
        // the wrapped title, body and footer, and an 8-pixel gap before the footer.
        int panelHeight = 20 + lineHeight(title, panelWidth - 20) + lineHeight(body, panelWidth - 20) + 8 + lineHeight(footer, panelWidth - 20);
        // Prefers y = 32 but lifts the panel so its bottom stays 8 pixels above the screen edge,
        // never above y = 4; with height 120 and a 100-pixel panel, y = min(32, 12) = 12.
        int preferredY = 32, y = Math.max(4, Math.min(preferredY, height - panelHeight - 8));
        graphics.m_280509_(x, y, x + panelWidth, y + panelHeight, 0xE6171C20);
        graphics.m_280509_(x, y, x + 3, y + panelHeight, 0xFFD2A86A);
        int textY = y + 9;
        lines(graphics, title, x + 10, textY, panelWidth - 20, 0xFFE5BB80);
        textY += lineHeight(title, panelWidth - 20) + 5;
        lines(graphics, body, x + 10, textY, panelWidth - 20, 0xFFE0E2E4);
        textY += lineHeight(body, panelWidth - 20) + 8;
        lines(graphics, footer, x + 10, textY, panelWidth - 20, 0xFFA6ADB4);
        // Progress bar shrinking as the card's display time runs out
        graphics.m_280509_(x + 3, y + panelHeight - 2, x + 3 + (panelWidth - 3) * (TutorialCore.VISIBLE_TICKS - queue.ticks()) / TutorialCore.VISIBLE_TICKS, y + panelHeight, 0xFFD2A86A);
    }

    /**
     * topic is the page index into TutorialCore.TOPICS; scroll is the body's upward pixel offset.
     */
    private static final class Library extends Screen
    {
        private int topic, scroll;

        Library()
        {
            super(text("library"));
        }

        @Override
        public boolean m_7043_()
        {
            return false;
        }

        @Override
        protected void m_7856_()
        {
            // Adds four buttons centred in a column at most 310 pixels wide.
            int width = Math.min(310, this.f_96543_ - 24), left = (this.f_96543_ - width) / 2;
            m_142416_(Button.m_253074_(text("previous"), button ->
            {
                // Wraps around; from page 0, previous gives (0 + 11 - 1) % 11 = 10, the controls
                // page. The scroll resets because each page's body has its own height.
                topic = (topic + TutorialCore.TOPICS.length - 1) % TutorialCore.TOPICS.length;
                scroll = 0;
            }).m_252987_(left, this.f_96544_ - 66, 88, 20).m_253136_());
            m_142416_(Button.m_253074_(text("next"), button ->
            {
                topic = (topic + 1) % TutorialCore.TOPICS.length;
                scroll = 0;
            }).m_252987_(left + width - 88, this.f_96544_ - 66, 88, 20).m_253136_());
            m_142416_(Button.m_253074_(text(queue.disabled() ? "enable" : "disable"), button ->
            {
                // Applies the toggle at once through sync, keeping the current seen and available
                // masks; the Ack with topic -1 stores it on the server, which then sends a
                // matching State.
                boolean disabled = !queue.disabled();
                queue.sync(queue.seen(), available, disabled);
                TutorialServer.CHANNEL.sendToServer(new TutorialServer.Ack(-1, disabled));
                // The label names the action the next press will take.
                button.m_93666_(text(disabled ? "enable" : "disable"));
            }).m_252987_(left, this.f_96544_ - 40, width - 78, 20).m_253136_());
            m_142416_(Button.m_253074_(text("close"), button -> m_7379_())
                    .m_252987_(left + width - 72, this.f_96544_ - 40, 72, 20).m_253136_());
        }

        @Override
        public boolean m_6050_(double mouseX, double mouseY, double delta)
        {
            int width = Math.min(310, this.f_96543_ - 24);
            // Clamps scroll between 0 and the body height minus the visible height (f_96544_ -
            // 136); each wheel unit moves 22 pixels, and a positive delta scrolls up. With a
            // 300-pixel body and height 240, the maximum is 300 - 104 = 196.
            scroll = Math.max(0, Math.min(Math.max(0, lineHeight(body(topic), width) - (this.f_96544_ - 136)), scroll - (int) (delta * 22)));
            return true;
        }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial)
        {
            m_280273_(graphics);
            int width = Math.min(310, this.f_96543_ - 24), left = (this.f_96543_ - width) / 2;
            lines(graphics, text("library"), left, 18, width, 0xFFE5BB80);
            lines(graphics, text(TutorialCore.TOPICS[topic] + ".title"), left, 40, width, 0xFFFFFFFF);
            int maximum = Math.max(0, lineHeight(body(topic), width) - (this.f_96544_ - 136));
            // Clamped again on each frame because a resize can shrink the maximum below the stored
            // scroll.
            scroll = Math.min(scroll, maximum);
            // The body is drawn between m_280588_ and m_280618_ over rows 60 to f_96544_ - 74,
            // shifted up by scroll.
            graphics.m_280588_(left, 60, left + width, this.f_96544_ - 74);
            lines(graphics, body(topic), left, 62 - scroll, width, 0xFFE0E2E4);
            graphics.m_280618_();
            // The scroll hint appears only when the body overflows.
            if (maximum > 0) lines(graphics, text("scroll"), left, this.f_96544_ - 80, width, 0xFFA6ADB4);
            // Page numbers are shown one-based, such as "1" of 11.
            lines(graphics, text("page", topic + 1, TutorialCore.TOPICS.length), left + 100, this.f_96544_ - 60, width - 200, 0xFFA6ADB4);
            super.m_88315_(graphics, mouseX, mouseY, partial);
        }
    }
}
