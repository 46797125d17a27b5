/*
 * Shows a help page of six localized paragraphs inside the shared stats frame and leads back to
 * the stats tree. The layout is built in m_7856_ from the current screen size and then read by
 * m_88315_, so drawing depends on m_7856_ having run first. The footer button and the K and Escape
 * keys all go through m_7379_, which opens a StatsScreen from the latest client snapshot, or from
 * the snapshot this page was opened with when there is none.
 */
package com.ixrefen.compat.progression.client;

import com.ixrefen.compat.progression.StatsSnapshot;
import com.ixrefen.compat.revision149.LocaleText;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/** Stats help page; K or Escape returns to the stats screen. */
public final class StatsHelpScreen extends Screen {
    /**
     * Snapshot passed in at construction; it is only used when StatsClient has no current
     * snapshot.
     */
    private final StatsSnapshot state;
    private StatsLayout layout;

    public StatsHelpScreen(StatsSnapshot state) {
        super(StatsUi.text(LocaleText.text("afterfall.locale149.aa4fdddea5ae7f")));
        this.state = state;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    protected void m_7856_() {
        layout = StatsLayout.of(f_96543_, f_96544_);
        m_142416_(new StatsUi.Action(layout.x() + 8, layout.footerY(),
                layout.width() - 16, 20, LocaleText.text("afterfall.locale149.76900f1bfd16c8"), this::m_7379_));
    }

    /**
     * Prefers the live snapshot so the stats screen shows current data on return; a null from
     * StatsClient.snapshot() falls back to the stored one.
     */
    StatsSnapshot returnState() {
        StatsSnapshot current = StatsClient.snapshot();
        return current == null ? state : current;
    }
    @Override
    public void m_7379_() {
        // Builds a new StatsScreen rather than reusing an earlier one, so it opens on its default
        // tree with the chosen snapshot.
        Minecraft.m_91087_().m_91152_(new StatsScreen(returnState()));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        StatsUi.shell(graphics, layout, f_96543_, f_96544_, LocaleText.text("afterfall.locale149.aa4fdddea5ae7f"), LocaleText.text("afterfall.locale149.47e1803b783563"));
        // Each paragraph starts where the previous wrapped block ended plus a 7-pixel gap, because
        // wrap returns the y below its last drawn line.
        int y = layout.bodyY() + 3;
        for (String line : new String[] {
                LocaleText.text("afterfall.locale149.8296a73c5d2f00"),
                LocaleText.text("afterfall.locale149.043ac140a3f71f"),
                LocaleText.text("afterfall.locale149.93c5f9f8593f50"),
                LocaleText.text("afterfall.locale149.cc59c9701397b3"),
                LocaleText.text("afterfall.locale149.3de51e5df9a6ec"),
                LocaleText.text("afterfall.locale149.7578a5ec4c5e76")
        }) {
            y = StatsUi.wrap(graphics, line, layout.x() + 12, y, layout.width() - 24, StatsUi.TEXT) + 7;
        }
        // Called after the page text, so whatever the parent draws is layered over the help
        // paragraphs.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Other keys get the default handling; K and Escape are consumed here and report true.
        if (key != InputConstants.KEY_K && key != InputConstants.KEY_ESCAPE) return super.m_7933_(key, scan, modifiers);
        m_7379_();
        return true;
    }
}
