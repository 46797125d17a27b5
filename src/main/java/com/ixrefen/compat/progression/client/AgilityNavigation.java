/*
 * Tracks when the ParCool skill tree is opened straight from the stats tree screen, adds a back
 * button to that tree, and sends the back button or Escape back to the stats screen, refreshed
 * with the latest snapshot. One static Visit holds the tree, its parent stats screen and the
 * client level. Each handler clears it once it stops matching: a different level, the tree
 * closing, logout, or after going back. That way a parent from an old session is not reopened.
 */
package com.ixrefen.compat.progression.client;

import com.ixrefen.compat.progression.StatsSnapshot;
import com.alrex.parcool.client.gui.screen.ParCoolSkillTreeScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.locale.Language;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat", value = Dist.CLIENT)
public final class AgilityNavigation {
    private static Visit visit;

    private AgilityNavigation() {
    }

    /**
     * LOWEST priority runs this after higher-priority listeners, so it sees the screen pair that
     * will actually be opened.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void open(ScreenEvent.Opening event) {
        var level = Minecraft.m_91087_().f_91073_;
        // A visit from another level is dropped first, even when no level is loaded and the method
        // returns on the next line.
        if (visit != null && visit.level() != level) visit = null;
        if (level == null) return;
        // Only remember the ParCool tree when it is opened from the stats tree.
        if (event.getNewScreen() instanceof ParCoolSkillTreeScreen tree
                && event.getCurrentScreen() instanceof StatTreeScreen stats) {
            visit = new Visit(tree, stats, level);
        }
    }

    @SubscribeEvent
    public static void addReturn(ScreenEvent.Init.Post event) {
        // Only the exact tree instance recorded in open gets the button; ParCool trees opened from
        // anywhere else are left alone.
        if (visit == null || event.getScreen() != visit.tree()) return;
        var screen = event.getScreen();
        // Example: a screen height of 240 puts the button at y 214; on very short screens it is
        // clamped to 4 so it stays visible.
        int y = Math.max(4, screen.f_96544_ - 26);
        String label = Language.m_128107_().m_118919_("afterfall.agility.back", "Back to stats");
        event.addListener(new StatsUi.Action(75, y, 94, 17, label, () -> back(screen)));
    }

    @SubscribeEvent
    public static void escape(ScreenEvent.KeyPressed.Pre event) {
        // 256 is the Escape key
        if (event.getKeyCode() == 256 && back(event.getScreen()))
            event.setCanceled(true);
    }

    /**
     * Returns true only when the given screen is the tracked tree in the current level.
     */
    private static boolean back(Screen screen) {
        var minecraft = Minecraft.m_91087_();
        if (visit == null || visit.tree() != screen || visit.level() != minecraft.f_91073_)
            return false;
        var parent = visit.parent();
        // The visit is cleared before switching screens, so it cannot be used twice and the
        // closing tree finds nothing to clear.
        visit = null;
        StatsSnapshot snapshot = StatsClient.snapshot();
        // Without a snapshot, the parent keeps the data it had when the tree was opened.
        if (snapshot != null) parent.update(snapshot);
        minecraft.m_91152_(parent);
        return true;
    }

    @SubscribeEvent
    public static void close(ScreenEvent.Closing event) {
        // Closing the tree in any other way also ends the visit.
        if (visit != null && event.getScreen() == visit.tree()) visit = null;
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        visit = null;
    }

    private record Visit(ParCoolSkillTreeScreen tree, StatTreeScreen parent, ClientLevel level) {
    }
}
