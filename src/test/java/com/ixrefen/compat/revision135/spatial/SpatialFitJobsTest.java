/*
 * On a booted host, checks that hooking an inventory screen into Spatial GUI turns on the JEI
 * panel layout, that a right-hand panel is placed against the 176 by 166 inventory and widens the
 * content bounds, and how SpatialScreenFit treats transform configs. The fit may shrink the scale,
 * pull the side offset in, or return the config as it was.
 */
package com.ixrefen.compat.revision135.spatial;

import example.Host;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tastytrash.spatialGUI.SpatialGUI;
import org.tastytrash.spatialGUI.client.SpatialGUIClient;
import org.tastytrash.spatialGUI.util.RenderUtil.ScreenTransformConfig;

import static org.junit.jupiter.api.Assertions.*;

class SpatialFitJobsTest {
    @TempDir
    static Path game;

    /** JEI panels go beside the hooked inventory and count as content; the fit shrinks an oversized screen and pulls a far centre in. */
    @Test
    void jeiPanelsAndScreenFit() throws Exception {
        Host host = Host.boot(game, new PrintStream(OutputStream.nullOutputStream()));
        host.login("Steve");
        InventoryScreen screen = new InventoryScreen(host.client.f_91074_);
        host.client.m_91152_(screen);
        assertFalse(SpatialJeiLayout.active());
        SpatialGUI.config.enabled = true;
        SpatialGUIClient.renderer().hookScreen(screen);
        assertTrue(SpatialJeiLayout.active());
        float[] before = SpatialContentBounds.normalized(screen, 1.6F);
        // Centres the 176 by 166 inventory, the same way the panel's arguments are derived.
        int left = (screen.f_96543_ - 176) / 2, top = (screen.f_96544_ - 166) / 2;
        // Returns x, y, width and height for the panel on the right side (true). It starts at
        // least 6 px past the inventory's right edge (left + 176 + 6), is at most 112 wide and
        // stays on screen.
        int[] right = SpatialJeiLayout.panel(left, top, 176, 166, screen.f_96543_, screen.f_96544_, true);
        assertTrue(right[0] >= left + 182 && right[2] <= 112 && right[0] + right[2] <= screen.f_96543_);
        assertEquals(top - 6, right[1]);
        // The panel spans from 6 px above the inventory to 6 px below it (top + 166 + 6), cut at
        // the screen height.
        assertEquals(Math.min(screen.f_96544_, top + 172) - (top - 6), right[3]);
        float[] after = SpatialContentBounds.normalized(screen, 1.6F);
        assertTrue(after[2] > before[2], "the panel widens the content");

        ScreenTransformConfig big = new ScreenTransformConfig(1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 10.0F);
        float scale = SpatialScreenFit.fit(false, big).scale();
        assertTrue(scale < 2.0F && scale > 0.0F, "scale " + scale);
        // A config ending in 0.01 comes back with scale 0.01 × 0.9999 = 0.009999, within 1e-7.
        assertEquals(0.01F * 0.9999F, SpatialScreenFit.fit(false, new ScreenTransformConfig(1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.01F)).scale(), 1e-7);
        // A second value of 5 gives a side offset of magnitude under 1.
        assertTrue(Math.abs(SpatialScreenFit.fit(false, new ScreenTransformConfig(1.0F, 5.0F, 0.0F, 0.0F, 0.0F, 0.01F)).sideOffset()) < 1.0F);
        // A field of view of 180 degrees cannot be fitted: the config passes unchanged.
        host.client.f_91063_.fov = 180.0;
        // The very same object is returned, not a copy.
        assertSame(big, SpatialScreenFit.fit(false, big));
    }
}
