/*
 * Plays one client session straight through: boot a host with the police kit's gun item
 * registered, log "Steve" in, then tests 1 to 9 run in that order. They share the static host,
 * client and captured output, and each test starts on whatever screen the one before it left open,
 * so they cannot run alone or reordered. Input is simulated by the helpers. statsKey calls the
 * mixin's private handler, press posts Forge's pre-key event before handing the key to the screen,
 * click sends a press and a release just inside a widget, and drawn renders the current screen
 * into a recording GuiGraphics and returns its text.
 */
package com.ixrefen.compat.progression.client;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.alrex.parcool.client.gui.screen.ParCoolSkillTreeScreen;
import com.ixrefen.compat.progression.Stat;
import com.ixrefen.compat.progression.StatTreeNode;
import com.ixrefen.compat.progression.StatsService;
import com.ixrefen.compat.progression.content.TrainingPublications;
import com.ixrefen.compat.progression.effects.ClientEffects;
import com.ixrefen.compat.progression.mixin.StatsInputMixin;
import com.ixrefen.compat.teams.client.TeamsScreen;
import example.Host;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Progression on the client from the start: one player logs in and plays the client side through. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProgressionClientJobsTest {
    /**
     * One game directory for the whole class, because the tests continue a single session.
     */
    @TempDir static Path game;
    static Host host;
    static Minecraft mc;
    /**
     * Holds everything the host prints. It is never reset here, so test 6 searches the whole
     * session's output for the action bar line.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeAll
    static void boot() throws Exception {
        // TaCZ registers its gun, the police kit's first item.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(EventPriority.HIGHEST, false, RegisterEvent.class, event -> {
            // RegisterEvent fires once for each registry, and this check limits the registration
            // to the item registry.
            if (event.getRegistryKey().equals(ForgeRegistries.Keys.ITEMS))
                event.register(ForgeRegistries.Keys.ITEMS, new ResourceLocation("tacz:modern_kinetic_gun"), () -> new Item(new Item.Properties()));
        });
        // Autoflush is on, so every printed line lands in out at once and later tests can read it.
        host = Host.boot(game, new PrintStream(out, true, StandardCharsets.UTF_8));
        mc = host.client;
        // The login must come before test 1, which expects the forced profession board as its
        // result.
        host.login("Steve");
    }

    /** The Pufferfish open key, as StatsInputMixin takes it over. */
    static void statsKey() throws Exception {
        // The handler is private, so reflection is used to find it and then open it up; the
        // anonymous subclass only supplies a receiver for the call.
        Method handler = StatsInputMixin.class.getDeclaredMethod("afterfall$openStats", CallbackInfo.class);
        handler.setAccessible(true);
        CallbackInfo info = new CallbackInfo("onOpenKeyPress", true);
        handler.invoke(new StatsInputMixin() {}, info);
        // Both the swallowed case and the open/close cases must cancel the callback, so the key's
        // default action never runs in any test.
        assertTrue(info.isCancelled());
    }

    /** A key as Forge's keyboard handler delivers it to the open screen. */
    static void press(int key, int modifiers) {
        Screen screen = mc.f_91080_;
        // post returns true when a listener cancels the event, and then the screen never sees the
        // key; this lets bus listeners such as the ParCool tree's Escape and P handling in test 5
        // step in first. The scancode is always 0.
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, key, 0))) screen.m_7933_(key, 0, modifiers);
    }

    static void press(int key) { press(key, 0); }

    static void click(AbstractWidget widget) {
        // The +1 offset lands inside the widget's top-left corner. The press and release both use
        // button 0, so the pair counts as one full click.
        mc.f_91080_.m_6375_(widget.m_252754_() + 1, widget.m_252907_() + 1, 0);
        mc.f_91080_.m_6348_(widget.m_252754_() + 1, widget.m_252907_() + 1, 0);
    }

    static List<AbstractWidget> shown() {
        // Only visible widgets are kept, so hidden card or details widgets do not count toward the
        // sizes asserted in test 2.
        return mc.f_91080_.m_6702_().stream().filter(w -> w instanceof AbstractWidget a && a.f_93624_).map(w -> (AbstractWidget) w).toList();
    }

    static AbstractWidget labelled(String prefix) {
        // This is a prefix match because labels carry a rank suffix such as " 0/5". A missing
        // label fails the test with the prefix as its message.
        return shown().stream().filter(w -> w.m_6035_().getString().startsWith(prefix)).findFirst().orElseThrow(() -> new AssertionError(prefix));
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so the field must be declared on the
        // concrete screen class itself, not on a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static List<String> drawn() {
        // The mouse is at (0, 0) with partial tick 0; only the recorded text is used.
        GuiGraphics graphics = new GuiGraphics();
        mc.f_91080_.m_88315_(graphics, 0, 0, 0);
        return graphics.drawnText;
    }

    /**
     * Ranks are indexed by node ordinal and come from the latest snapshot, so the value reflects
     * what the server last sent.
     */
    static int rank(StatTreeNode node) { return StatsClient.snapshot().treeRanks()[node.ordinal()]; }

    /**
     * This counts every action bar message of the session, which is why test 6 compares against a
     * baseline instead of absolute counts.
     */
    static long actionBar() { return mc.f_91074_.messages().stream().filter(LocalPlayer.Message::actionBar).count(); }

    @Test @Order(1)
    void loginForcesTheProfessionBoardWhichReopensAndSwallowsTheStatsKey() throws Exception {
        Screen board = mc.f_91080_;
        assertInstanceOf(ProfessionScreen.class, board);
        // An empty profession is the not-yet-chosen state that forces the board.
        assertEquals("", StatsClient.snapshot().profession());
        // Swallowed: no request goes out, so no new snapshot comes back.
        Object snapshot = StatsClient.snapshot();
        statsKey();
        assertSame(board, mc.f_91080_);
        // assertSame compares object identity: an answered request would have replaced the
        // snapshot object, so the same object proves nothing was sent.
        assertSame(snapshot, StatsClient.snapshot());
        mc.m_91152_(null);
        // After the board is closed, a single tick is enough to force it open again.
        host.tick(1);
        assertInstanceOf(ProfessionScreen.class, mc.f_91080_);
    }

    @Test @Order(2)
    void boardShowsEightCardsAndTheDetailsPageConfirmsTheChoice() throws Exception {
        ProfessionScreen board = (ProfessionScreen) mc.f_91080_;
        assertEquals(8, shown().size());
        // Key 3 picks the third card. The grid gives way to a details page with only two visible
        // widgets, the confirm button and one more.
        press(GLFW_KEY_3);
        AbstractWidget confirm = labelled("afterfall.profession.screen.start");
        assertTrue(confirm.f_93623_);
        assertEquals(2, shown().size());
        // The details page draws the police kit; a click on its first icon puts it in the preview's hand.
        board.m_88315_(new GuiGraphics(), 0, 0, 0);
        mc.f_91080_.m_6375_((int) field(board, "kitX") + 1, (int) field(board, "kitY") + 1, 0);
        ItemStack held = ((ProfessionKitPreview) field(board, "preview")).m_21205_();
        assertEquals("tacz:modern_kinetic_gun", ForgeRegistries.ITEMS.getKey(held.m_41720_()).toString());
        // The shared TaCZ item id is told apart by the GunId tag on the held stack.
        assertEquals("tacz:glock_17", held.m_41783_().m_128461_("GunId"));
        // Escape on the details page returns to the grid on the same screen object, not to a new
        // screen.
        press(GLFW_KEY_ESCAPE);
        assertSame(board, mc.f_91080_);
        assertEquals(8, shown().size());
        press(GLFW_KEY_1);
        click(labelled("afterfall.profession.screen.start"));
        assertEquals("doctor", StatsClient.snapshot().profession());
        // Confirming the choice moves straight on to the stats folio.
        assertInstanceOf(StatsScreen.class, mc.f_91080_);
    }

    @Test @Order(3)
    void statsKeyClosesTheStatsScreenAndOtherwiseAsksTheServerToOpenIt() throws Exception {
        // While the folio is open, the key closes it locally without asking the server.
        statsKey();
        assertNull(mc.f_91080_);
        host.tick(5);
        statsKey();
        // With no screen open, the same key leads to a new folio by the time the call returns.
        assertInstanceOf(StatsScreen.class, mc.f_91080_);
    }

    @Test @Order(4)
    void folioSwitchesTreesOpensHelpAndTeamsAndBuysNodes() throws Exception {
        // Number keys switch trees: 2 shows the Condition tree's core and 1 the Endurance tree's
        // core, both at rank 0 of 5.
        press(GLFW_KEY_2);
        labelled(StatTreeNode.CONDITION_CORE.title() + " 0/5");
        press(GLFW_KEY_1);
        labelled(StatTreeNode.ENDURANCE_CORE.title() + " 0/5");
        click(labelled("?"));
        assertInstanceOf(StatsHelpScreen.class, mc.f_91080_);
        // K on the help screen leads back to the folio.
        press(GLFW_KEY_K);
        assertInstanceOf(StatsScreen.class, mc.f_91080_);
        // No point yet: the core's details give the no-points lock.
        assertTrue(drawn().contains("afterfall.locale149.e8d06d7e803f82"));
        // Two levels of Endurance give two points: Tab and Enter buy the first rank, a double-click the second.
        StatsService.award(host.player, Stat.ENDURANCE, 80, "test:first");
        StatsService.award(host.player, Stat.ENDURANCE, 120, "test:second");
        // Tab moves focus to the Endurance core and Enter buys one rank, so that core goes from 0
        // to 1.
        press(GLFW_KEY_TAB);
        press(GLFW_KEY_ENTER);
        assertEquals(1, rank(StatTreeNode.ENDURANCE_CORE));
        AbstractWidget core = labelled(StatTreeNode.ENDURANCE_CORE.title() + " 1/5");
        // Two clicks 250 ms apart or less by the screen's click clock, held still so a slow machine cannot part them.
        Field clock = StatTreeScreen.class.getDeclaredField("clickClock");
        clock.setAccessible(true);
        // A constant clock of 1000 makes the two clicks 0 ms apart, well inside the 250 ms limit.
        clock.set(mc.f_91080_, (java.util.function.LongSupplier) () -> 1000L);
        click(core);
        click(core);
        assertEquals(2, rank(StatTreeNode.ENDURANCE_CORE));
        labelled(StatTreeNode.ENDURANCE_CORE.title() + " 2/5");
        // After the second rank is bought, the core's details draw a text key other than the
        // no-points lock.
        assertTrue(drawn().contains("afterfall.locale149.7855aa27a304b1"));
        click(labelled("afterfall.locale149.5985039f106df0"));
        assertInstanceOf(TeamsScreen.class, mc.f_91080_);
        // A fresh folio built from the current snapshot is put back so test 5 starts on the stats
        // screen.
        mc.m_91152_(new StatsScreen(StatsClient.snapshot()));
    }

    @Test @Order(5)
    void agilityOpensTheParcoolTreeWhichGoesBackToStats() {
        Screen stats = mc.f_91080_;
        // Key 3 on the folio opens ParCool's skill tree for agility instead of a stats tree.
        press(GLFW_KEY_3);
        assertInstanceOf(ParCoolSkillTreeScreen.class, mc.f_91080_);
        click(labelled("Back to stats"));
        // Both the Back button and Escape return the very folio object that was open, not a
        // rebuilt one.
        assertSame(stats, mc.f_91080_);
        press(GLFW_KEY_P);
        assertInstanceOf(ParCoolSkillTreeScreen.class, mc.f_91080_);
        press(GLFW_KEY_ESCAPE);
        assertSame(stats, mc.f_91080_);
    }

    @Test @Order(6)
    void levelUpsWaitForAClosedScreenAndShowOneNoticePerStat() {
        long before = actionBar();
        StatsService.award(host.player, Stat.MEDICINE, 100, "test:medicine");
        // While the folio is open, level-ups stay queued, so three ticks add no action bar
        // message.
        host.tick(3);
        assertEquals(before, actionBar());
        // K closes the folio, which lets the queue start showing notices.
        press(GLFW_KEY_K);
        assertNull(mc.f_91080_);
        host.tick(1);
        // Endurance's two level-ups are merged into one notice; Medicine's follows 60 ticks later.
        assertEquals(before + 1, actionBar());
        // After 1 + 59 ticks only the first notice has shown; two more ticks bring the total past
        // 60 and the second notice appears.
        host.tick(59);
        assertEquals(before + 1, actionBar());
        host.tick(2);
        assertEquals(before + 2, actionBar());
        // The host prints client action bar lines to the shared output, and this key is the one
        // that must appear there.
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[client action bar] afterfall.locale149.e246c08a16f2c8"));
    }

    @Test @Order(7)
    void parcoolBudgetIsTheSnapshotsAgilityPointsForTheLocalPlayerOnly() {
        // 99 is the fallback value; for the client's own player the snapshot's agility points win.
        assertEquals(StatsClient.snapshot().parkourPoints(), ClientEffects.parkourPoints(mc.f_91074_, 99));
        assertTrue(StatsClient.snapshot().parkourPoints() > 0);
        // A second LocalPlayer built with the logged-in player's profile still gets the fallback,
        // so a matching profile alone does not qualify.
        assertEquals(99, ClientEffects.parkourPoints(new LocalPlayer(mc.f_91073_, host.player.m_36316_()), 99));
    }

    @Test @Order(8)
    void publicationsGetTheirTintOnLayerZero() {
        Map<Item, ItemColor> colors = new HashMap<>();
        // Posting the event to the mod bus collects each registered item color handler into the
        // map.
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterColorHandlersEvent.Item(colors));
        assertEquals(7, TrainingPublications.ITEMS.length);
        for (TrainingPublications.Publication item : TrainingPublications.ITEMS) {
            ItemStack stack = new ItemStack(item, 1);
            // Layer 0 carries the publication's own color and layer 1 returns 0xFFFFFF, so only
            // the base layer is tinted.
            assertEquals(item.color, colors.get(item).m_92671_(stack, 0));
            assertEquals(0xFFFFFF, colors.get(item).m_92671_(stack, 1));
        }
    }

    @Test @Order(9)
    void logoutClosesTheStatsClient() {
        mc.m_91152_(new StatsScreen(StatsClient.snapshot()));
        // Stopping the host logs the player out, which must close the open folio and drop the
        // snapshot.
        host.stop();
        assertNull(mc.f_91080_);
        assertNull(StatsClient.snapshot());
    }
}
