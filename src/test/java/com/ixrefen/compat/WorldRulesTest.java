/*
 * Unit tests that pin the pure rules behind the world jobs with literal inputs and expected
 * outputs: whether the city terrain policy applies and what it returns for ruin noise samples,
 * when a city floor is eligible for repair, which rails the metro converts, and how often a chunk
 * rolls a cart. The last test builds a fresh StallWindow and drives it with explicit timestamps to
 * fix when, and how often, a stall is reported.
 */
package com.ixrefen.compat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The rules under the world jobs: ruin noise, floor policy, metro rolls and the stall window. */
class WorldRulesTest {
    @Test
    void ruinNoiseKeepsCityGroundAboveTheFloor() {
        // The mixin's redirect asks these for every ruin noise sample of a building chunk.
        assertTrue(CityTerrainPolicy.applies("afterfall_mosslorn_review_v3", true));
        assertFalse(CityTerrainPolicy.applies("example_afterfall_v4", false));
        // A null name is rejected even with the flag set.
        assertFalse(CityTerrainPolicy.applies(null, true));
        // With 2 as the second argument a sample of -10 comes back as -6. With 0, -0.5 passes
        // through unchanged while -1.5 becomes 0.
        assertEquals(-6.0, CityTerrainPolicy.noise(64, 2, 0.5F, -10));
        assertEquals(-0.5, CityTerrainPolicy.noise(64, 0, 0.5F, -0.5));
        assertEquals(0.0, CityTerrainPolicy.noise(64, 0, 0.5F, -1.5));
    }

    @Test
    void floorRepairNeedsOpenCityGroundWithMostColumnsCollapsed() {
        assertTrue(CityFloorPolicy.eligible("example_afterfall_v4", true, false, false, false));
        // Only the name differs from the accepted case above, so the name alone can decide
        // eligibility; setting either of the last two flags also rejects.
        assertFalse(CityFloorPolicy.eligible("riverton_afterfall_v4", true, false, false, false));
        assertFalse(CityFloorPolicy.eligible("example_afterfall_v4", true, false, true, false));
        assertFalse(CityFloorPolicy.eligible("example_afterfall_v4", true, false, false, true));
        assertFalse(CityFloorPolicy.collapsed(159));
        // gap accepts 3 through 12 inclusive: 3 and 12 pass, 2 and 13 fail.
        assertTrue(CityFloorPolicy.gap(3) && CityFloorPolicy.gap(12));
        assertFalse(CityFloorPolicy.gap(2) || CityFloorPolicy.gap(13));
    }

    @Test
    void metroConvertsStraightRailsAndRollsOneChunkInTen() {
        assertTrue(MetroPolicy.convert("ascending_north", true));
        assertFalse(MetroPolicy.convert("north_east", true));
        assertFalse(MetroPolicy.convert("east_west", false));
        // x = 1 sits in the upper 32 bits and z = -1 fills the lower 32 bits as 0xFFFFFFFF.
        assertEquals(0x00000001FFFFFFFFL, MetroPolicy.key(1, -1));
        int carts = 0;
        // 100 by 100 chunks with a fixed seed give 10,000 rolls, so one in ten expects about 1,000
        // and the test accepts 901 to 1,099.
        for (int x = -50; x < 50; x++) for (int z = -50; z < 50; z++) if (MetroPolicy.cart(12345L, x, z)) carts++;
        assertTrue(carts > 900 && carts < 1100, "carts " + carts);
    }

    @Test
    void aStallIsReportedThreeTimesTwentySecondsApart() {
        StallWindow window = new StallWindow();
        window.begin("tick", 0);
        // After begin at 0, nothing is reported at 5,999,999,999 and the first report comes at
        // 6,000,000,000. Later reports return the same checkpoint 20,000,000,000 apart, and a
        // fourth is not made.
        assertNull(window.poll(5_999_999_999L));
        StallWindow.Checkpoint first = window.poll(6_000_000_000L);
        assertEquals("tick", first.phase());
        assertNull(window.poll(25_000_000_000L));
        assertSame(first, window.poll(26_000_000_000L));
        assertSame(first, window.poll(46_000_000_000L));
        assertNull(window.poll(66_000_000_000L));
        window.end();
        // After end the old checkpoint is no longer current, and polling returns nothing even long
        // after the next slot.
        assertFalse(window.current(first));
        assertNull(window.poll(99_000_000_000L));
    }
}
