/*
 * Wraps another tooltip positioner and keeps whatever position it picks inside the profession
 * panel, whose bounds come from ProfessionLayout for the current screen size.
 */
package com.ixrefen.compat.revision150;

import com.ixrefen.compat.progression.client.ProfessionLayout;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;

import org.joml.Vector2i;
import org.joml.Vector2ic;

public final class ProfessionTooltipPositioner implements ClientTooltipPositioner {
    private final ClientTooltipPositioner preferred;

    public ProfessionTooltipPositioner(ClientTooltipPositioner preferred) {
        this.preferred = preferred;
    }

    @Override
    public Vector2ic m_262814_(int screenWidth, int screenHeight, int mouseX, int mouseY, int tooltipWidth, int tooltipHeight) {
        Vector2ic position = preferred.m_262814_(screenWidth, screenHeight, mouseX, mouseY, tooltipWidth, tooltipHeight);
        ProfessionLayout layout = ProfessionLayout.of(screenWidth, screenHeight);
        // Keep the tooltip inside the profession panel with a 6 pixel margin
        int minX = layout.x() + 6;
        int minY = layout.y() + 6;
        // When the tooltip is wider than the panel minus both margins, maxX drops below minX and
        // the outer Math.max makes minX win, e.g. panel x 10, width 100, tooltip 200 gives minX
        // 16, maxX -96, so x is pinned at 16; the same holds vertically.
        int maxX = layout.x() + layout.width() - tooltipWidth - 6;
        int maxY = layout.y() + layout.height() - tooltipHeight - 6;
        return new Vector2i(
                Math.max(minX, Math.min(maxX, position.x())),
                Math.max(minY, Math.min(maxY, position.y())));
    }
}
