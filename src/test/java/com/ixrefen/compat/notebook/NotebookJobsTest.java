package com.ixrefen.compat.notebook;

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
    }

    /** Job 1: the title rows, loading page and inventory wings the notebook mixins place. */
    @Test
    void layoutsFromTheScreenSize() {
        assertEquals(new NotebookLayout(16, 149, 90, 21, 4, 234), NotebookLayout.menu(480, 270));
        assertEquals(140, NotebookLayout.menu(480, 270).rowY(2));
        LoadingLayout wide = LoadingLayout.of(800, 600);
        assertEquals(new LoadingLayout(60, 150, 680, 300), wide);
        assertTrue(wide.sideMap());
        assertEquals(492, wide.textWidth());
        LoadingLayout narrow = LoadingLayout.of(300, 200);
        assertFalse(narrow.sideMap());
        assertEquals(12, narrow.mapSize());
        // Survival 176 wide, centred on a 427-wide screen: both wings at their caps, tabs 20 above.
        assertEquals(new InventoryLayout(43, 49, 17, 307), InventoryLayout.of(427, 125, 37, 176, 0, false, false));
        assertEquals(new InventoryLayout(0, 0, 0, 307), InventoryLayout.of(427, 125, 37, 176, 1, false, false));
        assertEquals(new InventoryLayout(0, 0, 17, 307), InventoryLayout.of(427, 125, 37, 176, 0, true, true));
    }

    /** Job 1: menu rows are found by their translated label; clip and width use the body font. */
    @Test
    void menuLabelsAndClipping() {
        Button options = Button.m_253074_(Component.m_237115_("menu.options"), b -> { }).m_252987_(0, 0, 200, 20).m_253136_();
        Button mods = Button.m_253074_(Component.m_237113_("Mods"), b -> { }).m_252987_(0, 0, 200, 20).m_253136_();
        assertEquals(2, NotebookTheme.menuIndex(options));
        assertEquals(-1, NotebookTheme.menuIndex(mods));
        int each = NotebookTypography.width("x");
        assertEquals("Inventory", NotebookTypography.clip("Inventory", 9 * each));
        assertEquals("Inve…", NotebookTypography.clip("Inventory", 5 * each));
        assertEquals("", NotebookTypography.clip("Inventory", each));
        assertEquals("", NotebookTypography.clip("Inventory", 0));
        assertEquals(NotebookTypography.BODY, NotebookTypography.body("a").m_7383_().m_131192_());
    }

    /** Job 1: the shared kit draws without failing, and rejects icons outside the atlas. */
    @Test
    void drawingKitAndIconBounds() {
        GuiGraphics graphics = new GuiGraphics();
        host.client.m_91152_(new InventoryScreen(host.client.f_91074_));
        NotebookTheme.inventory(graphics, 125, 37, 176, 166, host.client.f_91074_.f_36095_, 427, false);
        NotebookTheme.loading(graphics, 800, 600, "menu.generatingLevel", "", 40);
        NotebookIcons.draw(graphics, 99, 0, 0, 0, 0, -1);
        assertThrows(IllegalArgumentException.class, () -> NotebookIcons.draw(graphics, NotebookIcons.COUNT, 0, 0, 8, 8, -1));
        assertThrows(IllegalArgumentException.class, () -> NotebookIcons.stat(7));
        host.client.m_91152_(null);
    }

    /** Job 2: the Character tab sits at leftPos + 101 on the tab row; a click closes the inventory and asks for the stats. */
    @Test
    void characterTabOpensTheStats() {
        InventoryScreen inventory = new InventoryScreen(host.client.f_91074_);
        host.client.m_91152_(inventory);
        assertTrue(InventoryChrome.supported(inventory));
        assertEquals(0, InventoryChrome.kind(inventory));
        assertEquals(1, InventoryChrome.kind(new CreativeModeInventoryScreen(host.client.f_91074_)));
        int left = (inventory.f_96543_ - 176) / 2, top = (inventory.f_96544_ - 166) / 2;
        InventoryTab tab = new InventoryTab();
        tab.m_252865_(left + 101);
        tab.m_253211_(InventoryLayout.of(inventory.f_96543_, left, top, 176, 0, false, false).tabY());
        assertEquals(top - 20, tab.m_252907_());
        assertEquals("afterfall.locale149.5aee98cdd5e822", tab.m_6035_().getString());
        assertTrue(tab.m_6375_(left + 102, top - 19, 0));
        assertNotSame(inventory, host.client.f_91080_);
        host.tick(1);
        assertNotNull(host.client.f_91080_, "the server's answer opens the stats screen");
    }
}
