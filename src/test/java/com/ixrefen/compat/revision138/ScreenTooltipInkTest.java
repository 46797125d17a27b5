package com.ixrefen.compat.revision138;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ScreenTooltipInkTest {
    /** Tooltip ink on paper: grey becomes notebook ink, a light colour is darkened only as far as reading needs. */
    @Test
    void tooltipInkReadsOnPaper() {
        assertEquals(0x1d2923, TooltipInk.color(0xA0A0A0));
        int yellow = TooltipInk.color(0xFFFF55);
        assertTrue((yellow & 0xFF) < 0x55 && (yellow >> 16) > 0x1d, Integer.toHexString(yellow));
        assertEquals(yellow, TooltipInk.color(0xFFFFFF55), "alpha is ignored");
        assertEquals(0x000080, TooltipInk.color(0x000080), "dark colours already read");
    }
}
