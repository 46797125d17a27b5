/*
 * Screen where the player picks one of their profession's paths and claims its tiers. Init builds
 * one column per path owned by the current profession, with three tier cards each; clicking a card
 * asks the server for that tier. A claim sets pending, which blocks further claims until update
 * supplies a new snapshot. Cards read state every frame, so they show the latest snapshot without
 * being rebuilt. The close button, K and Escape all return to a StatsScreen with the current
 * state.
 */
package com.ixrefen.compat.progression.client;

import com.ixrefen.compat.progression.Profession;
import com.ixrefen.compat.progression.ProfessionPath;
import com.ixrefen.compat.progression.StatsNetwork;
import com.ixrefen.compat.progression.StatsSnapshot;
import com.ixrefen.compat.revision149.LocaleText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;

public final class PathScreen extends Screen {
    private StatsSnapshot state;
    private StatsLayout layout;
    /**
     * True from sending a claim until the next snapshot arrives through update.
     */
    private boolean pending;
    private final List<StatsUi.Action> cards = new ArrayList<>();

    public PathScreen(StatsSnapshot state) {
        super(StatsUi.text(LocaleText.text("afterfall.locale149.7214aeb16e991d")));
        this.state = state;
    }

    /**
     * A new snapshot ends any pending claim and refreshes the card tooltips.
     */
    void update(StatsSnapshot updated) {
        state = updated;
        pending = false;
        updateCards();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Columns follow ProfessionPath declaration order, and updateCards depends on that same order
     * to match tooltips to cards.
     */
    private ProfessionPath[] paths() {
        Profession profession = Profession.byId(state.profession());
        return Arrays.stream(ProfessionPath.values())
                .filter(path -> path.owner() == profession).toArray(ProfessionPath[]::new);
    }

    @Override
    protected void m_7856_() {
        layout = StatsLayout.of(f_96543_, f_96544_);
        cards.clear();
        // Two columns: 8 px outer margins and a 6 px gap come off the width before halving; e.g.
        // layout width 400 gives 189 per column.
        int width = (layout.width() - 22) / 2;
        // Cards start 23 px below the body to leave room for the path titles drawn in render; the
        // rest is split into three tiers, e.g. bodyY 60 and bodyBottom 263 give top 83 and height
        // 60.
        int top = layout.bodyY() + 23;
        int height = (layout.bodyBottom() - top) / 3;
        ProfessionPath[] paths = paths();
        for (int column = 0; column < paths.length; column++) {
            ProfessionPath path = paths[column];
            int x = layout.x() + 8 + column * (width + 6);
            for (int tier = 1; tier <= 3; tier++) {
                // The tier is copied into a final local so the click lambda and the render
                // override capture it.
                int selectedTier = tier;
                int y = top + (tier - 1) * height;
                cards.add(m_142416_(new StatsUi.Action(x, y, width, height - 3,
                        path.skillTitle(tier) + ", " + path.skillEffect(tier),
                        () -> claim(path, selectedTier)) {
                    @Override
                    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
                        // Claimed means this is the chosen path and the tier is at or below the
                        // reached tier; locked means a different path is already chosen.
                        boolean claimed = path.id().equals(state.path())
                                && selectedTier <= state.pathTier();
                        boolean locked = !state.path().isEmpty()
                                && !path.id().equals(state.path());
                        g.m_280509_(x, y, x + width, y + height - 3,
                                claimed ? 0xFFBCC8BE : 0xFFC3C7B5);
                        // Color priority runs claimed, then locked, then claimable, otherwise the
                        // default.
                        int color = claimed ? 0xFF405C6B
                                : locked ? 0xFF4B5A51
                                        : canClaim(path, selectedTier) ? 0xFF6B511B : 0xFF29322E;
                        if (m_198029_() || m_93696_())
                            g.m_280509_(x, y, x + width, y + 1,
                                    0xFF6B511B);
                        StatsUi.clippedLabel(g, selectedTier + ". "
                                + path.skillTitle(selectedTier), x + 6, y + 2,
                                width - 12, color);
                        StatsUi.clippedLabel(g, path.skillEffect(selectedTier),
                                x + 6, y + 12, width - 12,
                                locked ? 0xFF4B5A51 : 0xFF29322E);
                        // Hint priority runs claimed, locked, pending, claimable; otherwise it
                        // shows gained levels against the tier's requirement.
                        String hint;
                        if (claimed)
                            hint = LocaleText.text("afterfall.locale149.ddcd2779294a61");
                        else if (locked)
                            hint = LocaleText.text("afterfall.locale149.6883d9060f3105");
                        else if (pending)
                            hint = LocaleText.text("afterfall.locale149.096b73624b092b");
                        else if (canClaim(path, selectedTier))
                            hint = LocaleText.text("afterfall.locale149.4ca41db0282537");
                        else
                            hint = LocaleText.format("afterfall.locale149.f200ff28cebf12",
                                    state.gainedLevels(), path.requiredGains(selectedTier));
                        StatsUi.clippedLabel(g, hint, x + 6,
                                y + height - 13, width - 12, color);
                    }
                }));
            }
        }
        // The footer button closes the screen the same way as K and Escape.
        m_142416_(new StatsUi.Action(layout.x() + 8, layout.footerY(),
                layout.width() - 16, 20, LocaleText.text("afterfall.locale149.76900f1bfd16c8"), this::m_7379_));
        // Runs after the cards exist so each one gets its tooltip.
        updateCards();
    }

    /**
     * Tiers are claimed strictly in order, on an unchosen or the same path, with enough gained
     * levels and no claim pending; e.g. pathTier 1, gained 10 and requiredGains(2) 8 make tier 2
     * claimable.
     */
    private boolean canClaim(ProfessionPath path, int tier) {
        return !pending && (state.path().isEmpty()
                || state.path().equals(path.id()))
                && tier == state.pathTier() + 1
                && state.gainedLevels() >= path.requiredGains(tier);
    }

    private void updateCards() {
        int index = 0;
        for (ProfessionPath path : paths()) for (int tier = 1; tier <= 3; tier++) {
            // Stops early if there are fewer cards than path and tier pairs.
            if (index >= cards.size()) return;
            cards.get(index++).m_257544_(Tooltip.m_257550_(StatsUi.text(path.skillTitle(tier) + "\n" + path.skillEffect(tier))));
        }
    }

    private void claim(ProfessionPath path, int tier) {
        // Checked again so a click while a claim is pending sends nothing.
        if (!canClaim(path, tier)) return;
        pending = true;
        updateCards();
        StatsNetwork.choosePath(path.id(), tier);
    }

    @Override
    public void m_7379_() {
        // A fresh StatsScreen is built from whatever snapshot this screen holds now.
        Minecraft.m_91087_().m_91152_(new StatsScreen(state));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        StatsUi.shell(graphics, layout, f_96543_, f_96544_,
                LocaleText.text("afterfall.locale149.7214aeb16e991d"),
                state.profession().isEmpty() ? LocaleText.text("afterfall.locale149.0e9fe4f010e922")
                        : LocaleText.format("afterfall.locale149.f7477b7de38599", state.gainedLevels()));
        int width = (layout.width() - 22) / 2;
        int index = 0;
        // Path titles reuse the card column arithmetic, inset 6 px further than the cards.
        for (ProfessionPath path : paths())
            StatsUi.clippedLabel(graphics, path.title(),
                    layout.x() + 14 + (index++) * (width + 6), layout.bodyY() + 4,
                    width - 12, 0xFF6B511B);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // 75 is K, 256 is Escape
        if (keyCode == 75 || keyCode == 256) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
