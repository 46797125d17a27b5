package com.ixrefen.compat.revision135.spatial;

import example.Host;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tastytrash.spatialGUI.SpatialGUI;
import org.tastytrash.spatialGUI.client.SpatialGUIClient;
import org.tastytrash.spatialGUI.util.RenderUtil.ScreenTransformConfig;

import static org.junit.jupiter.api.Assertions.*;

class SpatialFitJobsTest {
    @TempDir
    static Path game;
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(game, new PrintStream(OutputStream.nullOutputStream()));
        host.login("Steve");
    }

    /** Job 5: the screen fit shrinks an oversized screen and pulls a far-off centre into view; a small one keeps its size. */
    @Test
    void screenFitKeepsTheScreenInView() {
        host.client.m_91152_(null);
        ScreenTransformConfig big = new ScreenTransformConfig(1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 10.0F);
        ScreenTransformConfig fitted = SpatialScreenFit.fit(false, big);
        assertTrue(fitted.scale() < 2.0F && fitted.scale() > 0.0F, "scale " + fitted.scale());
        ScreenTransformConfig small = new ScreenTransformConfig(1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.01F);
        assertEquals(0.01F * 0.9999F, SpatialScreenFit.fit(false, small).scale(), 1e-7);
        ScreenTransformConfig aside = new ScreenTransformConfig(1.0F, 5.0F, 0.0F, 0.0F, 0.0F, 0.01F);
        assertTrue(Math.abs(SpatialScreenFit.fit(false, aside).sideOffset()) < 1.0F);
        // A field of view at 180 degrees cannot be fitted: the config passes unchanged.
        host.client.f_91063_.fov = 180.0;
        assertSame(big, SpatialScreenFit.fit(false, big));
        host.client.f_91063_.fov = 70.0;
    }

    /** Job 5: JEI's panels go beside the hooked inventory and count as content for the fit. */
    @Test
    void jeiPanelsBesideTheInventory() {
        InventoryScreen screen = new InventoryScreen(host.client.f_91074_);
        host.client.m_91152_(screen);
        SpatialGUI.config.enabled = false;
        assertFalse(SpatialJeiLayout.active());
        SpatialGUI.config.enabled = true;
        SpatialGUIClient.renderer().hookScreen(screen);
        assertTrue(SpatialJeiLayout.active());
        float[] before = SpatialContentBounds.normalized(screen, 1.6F);
        int left = (screen.f_96543_ - 176) / 2, top = (screen.f_96544_ - 166) / 2;
        int[] right = SpatialJeiLayout.panel(left, top, 176, 166, screen.f_96543_, screen.f_96544_, true);
        int[] leftPanel = SpatialJeiLayout.panel(left, top, 176, 166, screen.f_96543_, screen.f_96544_, false);
        assertTrue(right[0] >= left + 176 + 6 && right[2] <= 112 && right[0] + right[2] <= screen.f_96543_);
        assertTrue(leftPanel[0] + leftPanel[2] <= left - 6 && leftPanel[2] <= 72 && leftPanel[0] >= 0);
        assertEquals(top - 6, right[1]);
        assertEquals(Math.min(screen.f_96544_, top + 172) - (top - 6), right[3]);
        float[] after = SpatialContentBounds.normalized(screen, 1.6F);
        assertTrue(after[2] > before[2] && after[0] < before[0], "the panels widen the content");
        assertArrayEquals(new float[]{-0.8F, -0.5F, 0.8F, 0.5F}, SpatialContentBounds.normalized(null, 1.6F));
        SpatialGUI.config.enabled = false;
        host.client.m_91152_(null);
    }
}
