/*
 * Static drawing helpers for the stats tree notebook page. They draw the page shell with title,
 * player identity and divider rules, one index row per stat with its level and progress bar, the
 * heading above the graph, and single tree nodes with a label. Each position comes from a
 * StatTreeLayout. Its wide flag switches between a roomy header with identity badge and city
 * sketch and a compact one that shows only the profession under the title.
 */
package com.ixrefen.compat.progression.client;

import com.ixrefen.compat.notebook.NotebookIcons;
import com.ixrefen.compat.notebook.NotebookSymbols;
import com.ixrefen.compat.notebook.NotebookTheme;
import com.ixrefen.compat.notebook.NotebookTypography;
import com.ixrefen.compat.progression.Stat;
import com.ixrefen.compat.progression.StatTreeNode;
import com.ixrefen.compat.progression.StatsSnapshot;
import com.ixrefen.compat.revision149.LocaleText;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphics;

final class CharacterFolio {
    /**
     * Shared colors, also used by the row, header and node drawing below.
     */
    static final int DARK = 0xFF3C4A49;
    static final int BLUE = 0xFF405C6B;
    static final int GOLD = 0xFFB29B4E;

    static String name() {
        User user = Minecraft.m_91087_().m_91094_();
        // When Minecraft has no user object, a localized fallback name is used.
        return user == null ? LocaleText.text("afterfall.locale149.51b40c9947e473") : user.m_92546_();
    }

    static void shell(GuiGraphics graphics, StatTreeLayout layout, StatsSnapshot snapshot) {
        // The dim backdrop spans from 0 to twice the page offset plus its width, which reaches the
        // screen edge when the page is centered; e.g. x 40 and width 400 give 480.
        graphics.m_280509_(0, 0,
                layout.x() * 2 + layout.width(), layout.y() * 2 + layout.height(), 0x991A2421);
        NotebookTheme.page(graphics, layout.x(), layout.y(),
                layout.width(), layout.height(), false);

        int leftPadding = 18;
        int leftX = layout.x() + leftPadding;
        int topY = layout.y() + 10;
        float titleScale = layout.wide() ? 1.85F : 1.45F;
        // Wide pages give the title 40% of the page, e.g. 200 of 500; narrow pages give it the
        // full width minus padding on both sides, e.g. 264 of 300.
        int titleWidth = layout.wide() ? (int) (layout.width() * 0.40) : layout.width() - leftPadding * 2;
        NotebookTypography.scaled(graphics, LocaleText.text("afterfall.locale149.cfd5296b3e7e7d"),
                leftX, topY, titleWidth, titleScale, 0xFF29322E, true);
        // Wide pages show a fixed localized line here because the profession gets its own badge
        // further right; narrow pages show the profession instead.
        String subtitle = layout.wide() ? LocaleText.text("afterfall.locale149.c081a807ec3140")
                : StatsUi.profession(snapshot.profession());
        NotebookTypography.scaled(graphics, subtitle, leftX, topY + (layout.wide() ? 25 : 21),
                titleWidth, 0.80F, BLUE, false);

        if (layout.wide()) {
            // The identity column starts at 43% of the width and spans 26%, with the divider 8 px
            // to its left; e.g. x 20 and width 500 give identityX 235, width 130 and divider 227.
            int identityX = layout.x() + (int) (layout.width() * 0.43);
            int identityWidth = (int) (layout.width() * 0.26);
            int divider = identityX - 8;
            graphics.m_280509_(divider, layout.y() + 9, divider + 1, layout.y() + 47,
                    0xFF969F91);
            NotebookTypography.label(graphics,
                    LocaleText.format("afterfall.locale149.dd7dbd0429eb04", name()),
                    identityX, layout.y() + 12, identityWidth, BLUE);
            String profession = StatsUi.profession(snapshot.profession());
            int badgeY = layout.y() + 30;
            // The badge is the text width plus 10, capped at the column width so a long profession
            // name cannot run into the map.
            graphics.m_280509_(identityX - 2, badgeY - 2, identityX + Math.min(identityWidth,
                            NotebookTypography.width(profession) + 10), badgeY + 10,
                    0x55B49A51);
            NotebookTypography.label(graphics, profession, identityX + 2, badgeY,
                    identityWidth - 4, 0xFF29322E);
            int mapX = identityX + identityWidth + 6;
            // The map takes the rest of the header minus an 8 px margin; continuing the example,
            // mapX 371 and width 520 - 371 - 8 = 141.
            int mapWidth = layout.x() + layout.width() - mapX - 8;
            NotebookTheme.city(graphics, mapX, layout.y() + 7, mapWidth, 43, 0.64F);
            // The tape stays at least 10 px wide even when the map is very narrow.
            NotebookTheme.tape(graphics, mapX + 9, layout.y() + 5, Math.max(10, mapWidth - 20));
        }
        graphics.m_280509_(layout.x() + 14, layout.y() + 52, layout.x() + layout.width() - 9,
                layout.y() + 53, 0xFF89968A);
        // A double vertical rule 10 px left of the graph runs from under the header rule to 5 px
        // above the footer.
        int notebookDivider = layout.graphX() - 10;
        graphics.m_280509_(notebookDivider, layout.y() + 55, notebookDivider + 1,
                layout.footerY() - 5, 0xFF8D998C);
        graphics.m_280509_(notebookDivider + 2, layout.y() + 55, notebookDivider + 3,
                layout.footerY() - 5, 0x50737E72);
    }

    static void icon(GuiGraphics graphics, int stat, int x, int y, int size, int color) {
        NotebookIcons.draw(graphics, NotebookIcons.stat(stat), x, y, size, size, color);
    }

    static void row(GuiGraphics graphics, StatTreeLayout layout, StatsSnapshot snapshot,
            Stat stat, boolean active, boolean hovered) {
        // The ordinal is the index into the snapshot's levels and tree point arrays, so those
        // arrays follow Stat declaration order.
        int index = stat.ordinal();
        int x = layout.indexX();
        int y = layout.indexY(index);
        int width = layout.indexWidth();
        // Subtracting 2 leaves a gap between neighbouring rows.
        int height = layout.indexRowHeight() - 2;
        // The stat at index 2 spends parkour points instead of tree points.
        boolean available = (index == 2
                ? snapshot.parkourPoints() : snapshot.treePoints()[index]) > 0;
        if (active || hovered) {
            NotebookTheme.paper(graphics, x, y, width, height);
            graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1,
                    active ? 0x20B49A51 : 0x20F1EFD8);
            NotebookTheme.border(graphics, x, y, width, height,
                    active ? 0xFF6B511B : BLUE);
            if (active) NotebookTheme.border(graphics, x + 1, y + 1, width - 2,
                    height - 2, 0x80CCBA75);
        } else {
            // Rows that are neither active nor hovered get only a thin underline.
            graphics.m_280509_(x + 1, y + height, x + width - 2, y + height + 1, 0x607B897A);
        }
        // Rows at least 30 px tall get a larger icon, a wider text offset, a thicker bar and an XP
        // line; e.g. indexRowHeight 32 gives height 30, which is detailed.
        boolean detailed = height >= 30;
        int iconSize = detailed ? 16 : 10;
        int textX = x + (detailed ? 28 : 18);
        icon(graphics, index, x + 5, y + (detailed ? 6 : 3), iconSize, BLUE);
        String level = Integer.toString(snapshot.levels()[index]);
        // The level is drawn at 0.75 scale, so its width is measured at that scale, and the
        // title's width budget shrinks by that width plus 8.
        int levelWidth = (int) (NotebookTypography.width(level) * 0.75F);
        NotebookTypography.scaled(graphics, stat.title(), textX, y + 3,
                width - (textX - x) - levelWidth - 8, detailed ? 1.02F : 0.90F, 0xFF29322E, true);
        NotebookTypography.scaled(graphics, level, x + width - levelWidth - 4, y + 4,
                levelWidth + 2, 0.75F, 0xFF29322E, false);

        int barX = textX;
        int barY = y + (detailed ? 17 : 13);
        int barWidth = width - (textX - x) - 9;
        int barHeight = detailed ? 5 : 3;
        // The bar's outer color signals that points remain to spend on this stat; the track inside
        // is inset by 1 px.
        graphics.m_280509_(barX, barY, barX + barWidth, barY + barHeight,
                available ? 0xFF6B511B : DARK);
        graphics.m_280509_(barX + 1, barY + 1, barX + barWidth - 1, barY + barHeight - 1,
                0xFF687B80);
        // The fill is the inner bar width times the progress fraction, rounded; e.g. barWidth 102
        // and fraction 0.5 give 50 px.
        int fill = (int) Math.round((barWidth - 2)
                * StatsProgressRow.of(snapshot, index).fraction());
        if (fill > 0) graphics.m_280509_(barX + 1, barY + 1, barX + 1 + fill,
                barY + barHeight - 1, available ? GOLD : 0xFF8CABB6);
        if (detailed) {
            // The " XP" suffix is stripped so only the numbers fit under the bar.
            String xp = StatsProgressRow.of(snapshot, index).xp().replace(" XP", "");
            NotebookTypography.scaled(graphics, xp, barX, y + height - 8, barWidth, 0.67F,
                    BLUE, false);
        }
        // The chevron is centered vertically but kept at least 3 px below the row top.
        if (active) NotebookSymbols.chevron(graphics, x + width - 5, y + Math.max(3,
                (height - 9) / 2), 0xFF6B511B);
    }

    static void graphHeader(GuiGraphics graphics, StatTreeLayout layout, Stat stat,
            int points) {
        int iconX = layout.graphX() + 2;
        int titleY = layout.y() + (layout.wide() ? 62 : 55);
        int titleX = iconX;
        // Wide pages add the stat icon and shift the title 23 px right, then draw the points line
        // beneath it.
        if (layout.wide()) {
            icon(graphics, stat.ordinal(), iconX, titleY + 1, 16, BLUE);
            titleX += 23;
        }
        NotebookTypography.scaled(graphics, stat.title(), titleX, titleY,
                layout.graphWidth() - (layout.wide() ? 25 : 2), layout.wide() ? 1.60F : 1.10F,
                0xFF29322E, true);
        if (layout.wide()) NotebookTypography.scaled(graphics,
                LocaleText.format("afterfall.locale149.6b6834b78085f3", points),
                titleX, titleY + 19, layout.graphWidth() - 25, 0.78F, BLUE, false);
    }

    static void node(GuiGraphics graphics, int x, int y, int size,
            StatTreeNode node, int invested, boolean selected, boolean hovered) {
        NotebookTheme.node(graphics, x, y, size, invested > 0, selected, hovered);
        // Invested nodes take the first fill color whether hovered or not; hover only changes
        // uninvested nodes.
        graphics.m_280509_(x + 3, y + 3, x + size - 3, y + size - 3,
                invested > 0 ? 0xFF8B733C : hovered ? 0xFF55717A : 0xFF59635E);
        StatTreeSymbols.draw(graphics, node, x, y, size, 0xFFEFEFDA);
        // The invested count sits in the node's bottom-right corner at 0.55 scale.
        NotebookTypography.scaled(graphics, Integer.toString(invested),
                x + size - 7, y + size - 7, 6, 0.55F, 0xFFF5EFD8, false);
        // The label is 2.1 times the node size, centered under it, 2 px below; e.g. size 20 gives
        // width 42 starting at x - 11.
        int labelWidth = (int) (size * 2.10);
        int labelX = x + size / 2 - labelWidth / 2;
        int labelY = y + size + 2;
        NotebookTheme.paper(graphics, labelX, labelY, labelWidth, 11);
        NotebookTheme.border(graphics, labelX, labelY, labelWidth, 11,
                selected ? 0xFF6B511B : 0xFF687B76);
        NotebookTypography.scaled(graphics, node.title(), labelX + 3, labelY + 2,
                labelWidth - 6, 0.70F, 0xFF29322E, true);
    }

    private CharacterFolio() {
    }
}
