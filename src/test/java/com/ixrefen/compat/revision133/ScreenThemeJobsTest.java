package com.ixrefen.compat.revision133;

import com.ixrefen.compat.notebook.NotebookTypography;
import com.ixrefen.compat.revision133.mixin.InputFontRead;
import example.Host;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ScreenThemeJobsTest {
    @TempDir
    static Path game;
    static Host host;
    static final List<ResourceLocation> asked = new ArrayList<>();

    /** A mod's screen with a search box, as other mods' screens are. */
    static final class SearchScreen extends Screen {
        EditBox box;

        SearchScreen() { super(Component.m_237113_("Search")); }

        @Override protected void m_7856_() { box = m_142416_(new EditBox(f_96547_, 10, 10, 100, 20, Component.m_237113_(""))); }
    }

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(game, new PrintStream(OutputStream.nullOutputStream()));
        host.login("Steve");
        host.client.f_91062_ = new Font(id -> { asked.add(id); return new FontSet(); }, false);
    }

    /** Job 4: after a themed screen's init its edit boxes read the notebook body font; a reopened screen is not wrapped twice. */
    @Test
    void editBoxesGetTheBodyFont() {
        SearchScreen screen = new SearchScreen();
        host.client.m_91152_(screen);
        Font input = ((InputFontRead) screen.box).afterfall133$font();
        assertNotSame(host.client.f_91062_, input);
        input.afterfall$fontSets().apply(new ResourceLocation("minecraft", "default"));
        input.afterfall$fontSets().apply(new ResourceLocation("minecraft", "uniform"));
        assertEquals(List.of(NotebookTypography.BODY, new ResourceLocation("minecraft", "uniform")), asked);
        UiInputs.prepare(screen);
        assertSame(input, ((InputFontRead) screen.box).afterfall133$font());
        host.client.m_91152_(null);
    }

    /** Job 4: grey panels on a themed screen become paper; containers, own screens and coloured fills keep theirs. */
    @Test
    void panelsTexturesAndEmotesWhileAScreenRenders() {
        GuiGraphics graphics = new GuiGraphics();
        Screen previous = UiTheme.enter(new PauseScreen(Component.m_237113_("Game Menu")));
        try {
            assertTrue(UiTheme.active());
            assertTrue(UiTheme.panel(graphics, 100, 10, 0, 50, 0xF0202020));
            assertFalse(UiTheme.panel(graphics, 0, 0, 100, 40, 0xF0FF2020));
            assertTrue(UiTheme.texture(graphics, new ResourceLocation("somemod", "textures/gui/panel.png"), 0, 120, 0, 80, () -> { }));
            assertFalse(UiTheme.texture(graphics, new ResourceLocation("afterfall", "textures/gui/panel.png"), 0, 120, 0, 80, () -> { }));
            assertEquals(new ResourceLocation("afterfall", "textures/gui/notebook/emotes/fastchoose_a.png"),
                    UiTheme.emoteTexture(new ResourceLocation("emotecraft", "textures/gui/fastchoose_a.png")));
            UiTheme.enter(new InventoryScreen(host.client.f_91074_));
            assertFalse(UiTheme.panel(graphics, 0, 0, 100, 40, 0xF0202020));
        } finally {
            UiTheme.leave(previous);
        }
        assertFalse(UiTheme.active());
        assertEquals(new ResourceLocation("emotecraft", "textures/gui/fastchoose_a.png"),
                UiTheme.emoteTexture(new ResourceLocation("emotecraft", "textures/gui/fastchoose_a.png")));
    }

    /** The screen, colour and texture rules the theme rests on. */
    @Test
    void themeRules() {
        assertTrue(UiRules.theme("com.example.SearchScreen"));
        assertFalse(UiRules.theme("dev.punchy.studio.Menu"));
        assertFalse(UiRules.theme("com.example.BackpackScreen"));
        assertFalse(UiRules.theme("net.minecraft.client.gui.screens.ChatScreen"));
        assertFalse(UiRules.theme(null));
        assertEquals(0xFF566356, UiRules.ink(0xFF808080));
        assertEquals(0xFF29342B, UiRules.ink(0x00FFFFFF));
        assertEquals(0xFFFF0000, UiRules.ink(0xFFFF0000));
        assertTrue(UiRules.panel(60, 24, 0xA0404040));
        assertFalse(UiRules.panel(59, 24, 0xA0404040));
        assertFalse(UiRules.panel(60, 24, 0x9F404040));
        assertTrue(UiRules.texturePanel(100, 60, "textures/gui/demo.png"));
        assertFalse(UiRules.texturePanel(100, 60, "textures/gui/icons.png"));
        assertFalse(UiRules.texturePanel(99, 60, "textures/gui/demo.png"));
        assertTrue(UiTheme.originalTheme(new SearchScreen()));
        assertFalse(UiTheme.originalTheme(new PauseScreen(Component.m_237113_("Game Menu"))));
    }
}
