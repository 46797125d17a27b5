/*
 * Checks that the profession tooltip positioner clamps the spot proposed by the wrapped positioner
 * into the panel, 6 px in from its edges.
 */
package com.ixrefen.compat.revision150;

import org.joml.Vector2i;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ScreenTooltipPositionerTest {
    /** A profession tooltip is kept 6 px inside the profession panel (427x240: panel 411x224 at 8,8). */
    @Test
    void tooltipStaysInThePanel() {
        // The wrapped positioner returns the mouse point unchanged, so only the clamping shows in
        // the results.
        ProfessionTooltipPositioner at = new ProfessionTooltipPositioner((w, h, x, y, tw, th) -> new Vector2i(x, y));
        // Right limit 8 + 411 − 6 = 413, so 413 − 100 = 313. Bottom limit 8 + 224 − 6 = 226, so
        // 226 − 40 = 186.
        assertEquals(new Vector2i(313, 186), at.m_262814_(427, 240, 400, 230, 100, 40));
        assertEquals(new Vector2i(14, 14), at.m_262814_(427, 240, 0, 0, 100, 40));
        assertEquals(new Vector2i(50, 60), at.m_262814_(427, 240, 50, 60, 100, 40));
        assertEquals(new Vector2i(14, 60), at.m_262814_(427, 240, 50, 60, 500, 40), "wider than the panel: left edge wins");
    }
}
