/*
 * Checks the notebook-styled GUI helpers against a Host booted with Steve, where a miner stats
 * request and ten ticks run first. The layout records are compared by value for given screen
 * sizes. NotebookTheme, NotebookTypography and NotebookIcons are called on a test GuiGraphics that
 * records the text drawn. The inventory tab is placed on a real InventoryScreen and clicked, and
 * one further tick brings up the StatsScreen.
 */
package com.ixrefen.compat.notebook;

import com.ixrefen.compat.progression.StatsService;
import com.ixrefen.compat.progression.client.StatsScreen;
import example.Host;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class NotebookJobsTest {
    @TempDir
    static Path game;
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(game, new PrintStream(OutputStream.nullOutputStream()));
        host.login("Steve");
        // A profession is chosen, so a stats request opens the stats screen.
        StatsService.request(host.player, "miner");
        host.tick(10);
    }

    /** Title rows, loading page and inventory wings computed from the screen size. */
    @Test
    void layouts() {
        // For a 480×270 screen the menu record holds these six values; rowY(2) = 140 agrees with
        // 90 + 2 × (21 + 4).
        assertEquals(new NotebookLayout(16, 149, 90, 21, 4, 234), NotebookLayout.menu(480, 270));
        assertEquals(140, NotebookLayout.menu(480, 270).rowY(2));
        assertEquals(new LoadingLayout(60, 150, 680, 300), LoadingLayout.of(800, 600));
        assertEquals(492, LoadingLayout.of(800, 600).textWidth());
        // At 300×200 there is no side map, and the map size drops to 12.
        assertFalse(LoadingLayout.of(300, 200).sideMap());
        assertEquals(12, LoadingLayout.of(300, 200).mapSize());
        // With the same geometry, changing the fifth argument from 0 to 1 zeroes the first three
        // values, and setting both flags keeps only the third value, 17; the last value, 307, is
        // the same in all three cases.
        assertEquals(new InventoryLayout(43, 49, 17, 307), InventoryLayout.of(427, 125, 37, 176, 0, false, false));
        assertEquals(new InventoryLayout(0, 0, 0, 307), InventoryLayout.of(427, 125, 37, 176, 1, false, false));
        assertEquals(new InventoryLayout(0, 0, 17, 307), InventoryLayout.of(427, 125, 37, 176, 0, true, true));
    }

    /** Menu rows are found by their translated label; clip measures in the body font. */
    @Test
    void menuLabelsClipsAndIcons() {
        // menuIndex finds the options button by its translation key and returns row 2; a literal
        // label returns −1.
        assertEquals(2, NotebookTheme.menuIndex(Button.m_253074_(Component.m_237115_("menu.options"), b -> { }).m_253136_()));
        assertEquals(-1, NotebookTheme.menuIndex(Button.m_253074_(Component.m_237113_("Mods"), b -> { }).m_253136_()));
        assertTrue(NotebookTheme.form(new net.minecraft.client.gui.screens.worldselection.CreateWorldScreen(Component.m_237113_("c"))));
        assertFalse(NotebookTheme.form(null));
        // The budgets are multiples of the width of one "x": nine fit the whole word, five give
        // four letters plus an ellipsis, and one or zero give an empty string.
        int each = NotebookTypography.width("x");
        assertEquals("Inventory", NotebookTypography.clip("Inventory", 9 * each));
        assertEquals("Inve…", NotebookTypography.clip("Inventory", 5 * each));
        assertEquals("", NotebookTypography.clip("Inventory", each));
        assertEquals("", NotebookTypography.clip("Inventory", 0));
        GuiGraphics graphics = new GuiGraphics();
        // The inventory and icon draws are checked only for not throwing, and the loading draw
        // must record its percentage. Icon index 99 with zero size draws without error, while
        // index COUNT and stat 7 throw.
        NotebookTheme.inventory(graphics, 125, 37, 176, 166, host.client.f_91074_.f_36095_, 427, false);
        NotebookTheme.loading(graphics, 800, 600, "Loading", "", 40);
        assertTrue(graphics.drawnText.contains("40%"));
        NotebookIcons.draw(graphics, 99, 0, 0, 0, 0, -1);
        assertThrows(IllegalArgumentException.class, () -> NotebookIcons.draw(graphics, NotebookIcons.COUNT, 0, 0, 8, 8, -1));
        assertThrows(IllegalArgumentException.class, () -> NotebookIcons.stat(7));
    }

    /** The Character tab sits at leftPos + 101 on the tab row; a click closes the inventory and the stats open. */
    @Test
    void characterTabOpensTheStats() {
        InventoryScreen inventory = new InventoryScreen(host.client.f_91074_);
        host.client.m_91152_(inventory);
        assertTrue(InventoryChrome.supported(inventory));
        assertEquals(0, InventoryChrome.kind(inventory));
        assertEquals(1, InventoryChrome.kind(new CreativeModeInventoryScreen(host.client.f_91074_)));
        // left and top centre the 176×166 panel; the tab sits 101 pixels right of left, at the
        // layout's tabY, which lands 20 pixels above top.
        int left = (inventory.f_96543_ - 176) / 2, top = (inventory.f_96544_ - 166) / 2;
        InventoryTab tab = new InventoryTab();
        tab.m_252865_(left + 101);
        tab.m_253211_(InventoryLayout.of(inventory.f_96543_, left, top, 176, 0, false, false).tabY());
        assertEquals(top - 20, tab.m_252907_());
        assertEquals("afterfall.locale149.5aee98cdd5e822", tab.m_6035_().getString());
        GuiGraphics graphics = new GuiGraphics();
        tab.m_88315_(graphics, 0, 0, 0);
        assertEquals(java.util.List.of("afterfall.locale149.1405a63e8a78b8", "K"), graphics.drawnText);
        // A click one pixel inside the tab is consumed and takes the inventory screen away at
        // once; the StatsScreen appears only after the next tick.
        assertTrue(tab.m_6375_(left + 102, top - 19, 0));
        assertNotSame(inventory, host.client.f_91080_);
        host.tick(1);
        assertInstanceOf(StatsScreen.class, host.client.f_91080_);
    }
}
