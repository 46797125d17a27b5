package com.ixrefen.compat.revision138;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ScreenTooltipInkTest {
    static double luminance(int rgb) {
        double[] c = new double[3];
        for (int i = 0; i < 3; i++) {
            double v = ((rgb >> (16 - 8 * i)) & 0xFF) / 255.0;
            c[i] = v <= 0.04045 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }

    /** Job 4: tooltip ink on paper: grey turns to notebook ink, light colours darken until they read (4.5:1 against the paper). */
    @Test
    void tooltipInkReadsOnPaper() {
        assertEquals(0x1d2923, TooltipInk.color(0xA0A0A0));
        int yellow = TooltipInk.color(0xFFFF55);
        assertNotEquals(0xFFFF55, yellow);
        double paper = luminance(0xAEB4A3);
        assertTrue((paper + 0.05) / (luminance(yellow) + 0.05) >= 4.5);
        assertTrue(luminance(yellow) > luminance(0x1d2923), "only as dark as needed");
        assertEquals(0x000080, TooltipInk.color(0x000080), "dark colours already read");
        assertEquals(yellow, TooltipInk.color(0xFFFFFF55), "alpha is ignored");
    }
}
