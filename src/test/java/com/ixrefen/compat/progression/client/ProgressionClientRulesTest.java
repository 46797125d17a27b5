/*
 * Checks the rules behind the client jobs on a bare client with no server: a window, a level, a
 * local player with Parkourability attached, and AgilityNavigation's handlers on the Forge bus.
 * Before each test StatsClient is closed and the screen cleared, because StatsClient is static and
 * would otherwise carry state from one test to the next. The snapshot helper builds a
 * StatsSnapshot in which all seven stats share one level and one point count and only the
 * Endurance core has a rank. Tests then drive LevelUpQueue, the screens and the click clock
 * directly instead of through a host.
 */
package com.ixrefen.compat.progression.client;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.alrex.parcool.client.gui.screen.ParCoolSkillTreeScreen;
import com.alrex.parcool.common.Parkourability;
import com.ixrefen.compat.progression.Stat;
import com.ixrefen.compat.progression.StatTreeNode;
import com.ixrefen.compat.progression.StatsSnapshot;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.LongSupplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the client jobs rest on, on a client with no server connected. */
class ProgressionClientRulesTest {
    static Minecraft mc;
    static long now;

    @BeforeAll
    static void client() {
        mc = new Minecraft(new Window(854, 480));
        mc.m_91268_().m_85378_(2);
        mc.f_91073_ = new ClientLevel(Level.f_46428_);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, new GameProfile(UUID.randomUUID(), "Alex"));
        // The ParCool tree in the last test reads this via Parkourability.get, so it must be
        // attached first.
        Parkourability.attach(mc.f_91074_, new Parkourability());
        // Registers the class itself, so its static handlers receive the key events posted in the
        // last test.
        MinecraftForge.EVENT_BUS.register(AgilityNavigation.class);
    }

    @BeforeEach
    void reset() {
        // Closing StatsClient first clears any snapshot or pending choice left by an earlier test.
        StatsClient.close();
        mc.m_91152_(null);
    }

    static StatsSnapshot snapshot(String profession, String notice, int level, int points, int coreRank) {
        // The per-stat arrays have seven entries, while the ranks array has one entry per tree
        // node, indexed by ordinal.
        int[] levels = new int[7], treePoints = new int[7], ranks = new int[StatTreeNode.values().length];
        Arrays.fill(levels, level);
        Arrays.fill(treePoints, points);
        ranks[StatTreeNode.ENDURANCE_CORE.ordinal()] = coreRank;
        String[] texts = new String[7];
        Arrays.fill(texts, "");
        // A single texts array is passed for both text slots. notice is the only string that
        // varies, and it is what ends the forced choice in the board test.
        return new StatsSnapshot(profession, "", 1, levels, new long[7], new long[7], texts, texts, notice, "", 0, 0, 3, ranks, treePoints);
    }

    static String drawn() {
        GuiGraphics graphics = new GuiGraphics();
        mc.f_91080_.m_88315_(graphics, 0, 0, 0);
        return graphics.drawnText.toString();
    }

    @Test
    void levelUpsMergePerStatInFirstOrderAndAreSpacedByEligibleTicks() {
        LevelUpQueue queue = new LevelUpQueue();
        // Each add is (stat index, old level, new level). Stat 3 goes 3→4 and later 4→6, which
        // merge into one notice from 3 to 6 placed at stat 3's first position.
        queue.add(3, 3, 4);
        queue.add(0, 5, 6);
        queue.add(3, 4, 6);
        // Each of these is rejected: stat index 7 or -1 is outside the seven stats, and so are an
        // old level of 0, the 49→51 step and a step of zero gain (6→6). The size stays 2.
        for (int[] bad : new int[][] {{7, 1, 2}, {-1, 1, 2}, {1, 0, 2}, {1, 49, 51}, {1, 6, 6}}) queue.add(bad[0], bad[1], bad[2]);
        assertEquals(2, queue.size());
        // tick(false) is a tick on which a notice may not show; it returns null and keeps the
        // queue.
        assertNull(queue.tick(false));
        assertEquals(new LevelUpQueue.Notice(Stat.values()[3], 3, 6), queue.tick(true));
        // The false ticks in this loop do not count toward the spacing; only the 60 true ticks do,
        // and they all return null.
        for (int i = 0; i < 60; i++) {
            assertNull(queue.tick(false));
            assertNull(queue.tick(true));
        }
        // The 61st eligible tick releases Endurance (stat index 0), and after that the queue is
        // empty.
        assertEquals(new LevelUpQueue.Notice(Stat.ENDURANCE, 5, 6), queue.tick(true));
        assertNull(queue.tick(true));
    }

    @Test
    void theBoardIsForcedOnlyOverOwnScreensAndANoticeReplacesIt() {
        Screen other = new Screen(Component.m_237113_("other")) {};
        mc.m_91152_(other);
        // The true flag forces the board, but a screen the mod does not own is left in place.
        StatsClient.receive(snapshot("", "", 5, 0, 0), true);
        assertSame(other, mc.f_91080_);
        // Parkour stays shut while the choice is pending.
        mc.m_91152_(null);
        StatsClient.openParkour();
        assertNull(mc.f_91080_);
        // Once no screen is open, a tick forces the board.
        StatsClient.tick();
        assertInstanceOf(ProfessionScreen.class, mc.f_91080_);
        // A notice (failed migration) ends the forced choice and shows the folio instead.
        StatsClient.receive(snapshot("", "migration failed", 5, 0, 0), false);
        assertInstanceOf(StatsScreen.class, mc.f_91080_);
        StatsClient.tick();
        assertInstanceOf(StatsScreen.class, mc.f_91080_);
        assertTrue(drawn().contains("migration failed"));
    }

    @Test
    void anUnansweredChoiceLocksTheBoardUntilTheNextSnapshot() {
        ProfessionScreen board = new ProfessionScreen(snapshot("", "", 5, 0, 0));
        mc.m_91152_(board);
        // Key 2 opens the details page of the second card.
        board.m_7933_(GLFW_KEY_2, 0, 0);
        AbstractWidget confirm = widget("afterfall.profession.screen.start");
        AbstractWidget back = widget("back");
        // Confirming marks the choice as pending and disables both buttons until a snapshot
        // arrives.
        confirm.m_6375_(confirm.m_252754_() + 1, confirm.m_252907_() + 1, 0);
        assertEquals("afterfall.profession.screen.pending", confirm.m_6035_().getString());
        assertFalse(confirm.f_93623_ || back.f_93623_);
        // Escape is consumed but does nothing while pending, so the details page stays visible.
        assertTrue(board.m_7933_(GLFW_KEY_ESCAPE, 0, 0));
        assertTrue(confirm.f_93624_);
        // Any new snapshot, even one still without a profession, unlocks the buttons; the next
        // Escape then returns to the cards.
        board.update(snapshot("", "", 5, 0, 0));
        assertTrue(confirm.f_93623_ && back.f_93623_);
        board.m_7933_(GLFW_KEY_ESCAPE, 0, 0);
        assertFalse(confirm.f_93624_);
    }

    static AbstractWidget widget(String label) {
        // This is an exact label match, and every child is cast to AbstractWidget, so a child that
        // is not a widget would throw.
        return mc.f_91080_.m_6702_().stream().map(w -> (AbstractWidget) w).filter(w -> w.m_6035_().getString().equals(label)).findFirst().orElseThrow();
    }

    @Test
    void lockReasonsComeInPriorityOrder() {
        // No profession with one point available, then a doctor whose core is already at 5 of 5.
        // Each setup changes one input so that a different lock key is drawn.
        mc.m_91152_(new StatsScreen(snapshot("", "", 5, 1, 0)));
        assertTrue(drawn().contains("afterfall.locale149.0e9fe4f010e922"));
        mc.m_91152_(new StatsScreen(snapshot("doctor", "", 5, 1, 5)));
        assertTrue(drawn().contains("afterfall.locale149.22a970d2e5b1cc"));
        // The first health node needs the core at rank 1 first.
        mc.m_91152_(new StatsScreen(snapshot("doctor", "", 5, 1, 0)));
        assertTrue(drawn().contains("afterfall.locale149.ba5bb0434d7148"));
        // Two Tabs move focus to another node, and the details shown follow the focused node.
        mc.f_91080_.m_7933_(GLFW_KEY_TAB, 0, 0);
        mc.f_91080_.m_7933_(GLFW_KEY_TAB, 0, 0);
        assertTrue(drawn().contains("afterfall.locale149.bb2c8dd054f425"));
    }

    @Test
    void onlyTwoClicksWithin250MillisecondsBuyAndShiftTabStartsAtTheLastControl() throws Exception {
        StatsScreen folio = new StatsScreen(snapshot("doctor", "", 5, 1, 0));
        mc.m_91152_(folio);
        Field clock = StatTreeScreen.class.getDeclaredField("clickClock");
        clock.setAccessible(true);
        // The folio reads its click times from now, so the gaps below are exact.
        clock.set(folio, (LongSupplier) () -> now);
        // This relies on the first child being the Endurance core.
        AbstractWidget core = (AbstractWidget) folio.m_6702_().get(0);
        // Clicks at 1000 and 1300 are 300 ms apart, over the limit, so nothing is bought.
        for (long at : new long[] {1000, 1300}) {
            now = at;
            folio.m_6375_(core.m_252754_() + 1, core.m_252907_() + 1, 0);
        }
        // This is the same key the unbought doctor snapshot draws in the lock test, which confirms
        // no rank was added.
        assertTrue(drawn().contains("afterfall.locale149.ba5bb0434d7148"));
        // 1550 − 1300 = 250 ms, which still counts as a double click, so the core is bought.
        now = 1550;
        folio.m_6375_(core.m_252754_() + 1, core.m_252907_() + 1, 0);
        assertTrue(drawn().contains("afterfall.locale149.8ab2db0e3c8cd9"));
        // With nothing focused, Shift+Tab lands on the last control, the same button the jobs test
        // clicked to open teams.
        folio.m_7933_(GLFW_KEY_TAB, 0, GLFW_MOD_SHIFT);
        assertEquals("afterfall.locale149.5985039f106df0", ((AbstractWidget) folio.m_7222_()).m_6035_().getString());
    }

    @Test
    void eachNodesSymbolEffectIsTheOneItsRanksPay() {
        for (StatTreeNode node : StatTreeNode.values())
            for (StatTreeNode.Effect effect : StatTreeNode.Effect.values())
                assertEquals(effect == StatTreeSymbols.effect(node), node.bonus(effect, 1) > 0, node + " " + effect);
    }

    @Test
    void aParcoolTreeOpenedElsewhereGetsNoWayBack() {
        // This tree is opened directly, not from the folio.
        ParCoolSkillTreeScreen tree = new ParCoolSkillTreeScreen(Parkourability.get(mc.f_91074_), java.util.List.of(), false);
        mc.m_91152_(tree);
        // It gets no widgets, so there is no Back button.
        assertTrue(tree.m_6702_().isEmpty());
        // The Escape pre-event is not cancelled, so the tree is left to handle the key itself.
        assertFalse(MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(tree, GLFW_KEY_ESCAPE, 0)));
    }
}
