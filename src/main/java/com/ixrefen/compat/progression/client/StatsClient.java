/*
 * Holds the latest stats snapshot on the client, passes each new one to whichever stats screen is
 * open, forces the profession choice while one is needed and shows queued level-up notices.
 * receive stores the snapshot, updates pendingProfession, routes the snapshot and then runs tick,
 * which may replace the screen with ProfessionScreen. noticeTick releases level-up notices only
 * while no screen is open and no choice is pending. close clears all of this state.
 */
package com.ixrefen.compat.progression.client;

import com.ixrefen.compat.progression.StatsSnapshot;
import com.alrex.parcool.client.gui.screen.ParCoolSkillTreeScreen;
import com.alrex.parcool.common.Parkourability;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class StatsClient {
    /**
     * Null until the first receive and again after close.
     */
    private static StatsSnapshot latest;
    /**
     * Once set it stays set until a snapshot needs no choice or close runs.
     */
    private static boolean pendingProfession;
    private static final LevelUpQueue LEVELS = new LevelUpQueue();

    public static void levelUp(int stat, int oldLevel, int newLevel) { LEVELS.add(stat, oldLevel, newLevel); }

    public static StatsSnapshot snapshot() { return latest; }

    private static boolean needsChoice(StatsSnapshot snapshot) {
        // A choice is needed only when a snapshot exists with no profession and no server notice.
        return snapshot != null && snapshot.profession().isEmpty() && snapshot.notice().isEmpty();
    }

    public static void receive(StatsSnapshot snapshot, boolean askProfession) {
        if (snapshot == null) return;
        latest = snapshot;
        Minecraft minecraft = Minecraft.m_91087_();
        Screen active = minecraft.f_91080_;
        // Cleared when no choice is needed; set when the server asks or ProfessionScreen is
        // already open; otherwise unchanged.
        if (!needsChoice(snapshot)) {
            pendingProfession = false;
        } else if (askProfession || active instanceof ProfessionScreen) {
            pendingProfession = true;
        }

        if (active instanceof ProfessionScreen professionScreen) {
            // The profession screen gives way to StatsScreen once a profession or a notice
            // arrives.
            if (!snapshot.profession().isEmpty()) minecraft.m_91152_(new StatsScreen(snapshot));
            else if (!snapshot.notice().isEmpty()) minecraft.m_91152_(new StatsScreen(snapshot));
            else professionScreen.update(snapshot);
        } else if (active instanceof PathScreen pathScreen) {
            pathScreen.update(snapshot);
        } else if (active instanceof StatTreeScreen treeScreen) {
            treeScreen.update(snapshot);
        } else if (active instanceof StatsScreen statsScreen) {
            statsScreen.update(snapshot);
        } else if (askProfession && !needsChoice(snapshot) && minecraft.f_91074_ != null) {
            minecraft.m_91152_(new StatsScreen(snapshot));
        }
        tick();
    }

    public static void tick() {
        if (!pendingProfession || !needsChoice(latest)) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91080_ instanceof ProfessionScreen) return;
        Screen active = minecraft.f_91080_;
        // ProfessionScreen replaces only no screen or one of these stats screens, never any other
        // screen.
        if (active == null || active instanceof StatsScreen || active instanceof StatsHelpScreen || active instanceof PathScreen || active instanceof StatTreeScreen) {
            minecraft.m_91152_(new ProfessionScreen(latest));
        }
    }

    public static void noticeTick() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Notices wait while any screen is open or a choice is pending; LEVELS decides what to
        // release.
        boolean ready = minecraft.f_91074_ != null
            && minecraft.f_91073_ != null
            && minecraft.f_91080_ == null
            && !pendingProfession;
        LevelUpQueue.Notice notice = LEVELS.tick(ready);
        if (notice != null) {
            minecraft.f_91074_.m_5661_(Component.m_237113_(notice.text()), true);
        }
    }

    public static void close() {
        latest = null;
        pendingProfession = false;
        LEVELS.clear();
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof StatsScreen
            || minecraft.f_91080_ instanceof ProfessionScreen
            || minecraft.f_91080_ instanceof PathScreen
            || minecraft.f_91080_ instanceof StatsHelpScreen
            || minecraft.f_91080_ instanceof StatTreeScreen) minecraft.m_91152_(null);
    }

    public static void openParkour() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Parkour stays closed while a profession choice is pending.
        if (minecraft.f_91074_ == null || pendingProfession) return;
        Parkourability parkourability = Parkourability.get(minecraft.f_91074_);
        if (parkourability != null) minecraft.m_91152_(new ParCoolSkillTreeScreen(parkourability, parkourability.getSkillTrees(), false));
    }

    private StatsClient() { }
}
