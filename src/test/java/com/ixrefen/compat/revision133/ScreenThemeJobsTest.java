/*
 * Tests the notebook theming of screens on a booted host. Setup swaps the client font for one
 * whose font-set lookup records every id it is asked for in `asked`, so a test can see which font
 * a widget resolves. The tests check that edit boxes on an opened screen get the notebook body
 * font, and that replacing the font a second time keeps it. They check how UiTheme decides on
 * panels, textures and emote textures between enter and leave, and which screens and textures
 * UiRules leaves alone. A fake Driver shows that LunarStateSync.around swaps blend state for its
 * body and restores it even when the body throws.
 */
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
import org.lwjgl.opengl.GL14;

import static org.junit.jupiter.api.Assertions.*;

class ScreenThemeJobsTest {
    @TempDir
    static Path game;
    static Host host;
    /**
     * editBoxesGetTheBodyFont expects exactly two entries here, so any earlier lookup through this
     * font would break that test.
     */
    static final List<ResourceLocation> asked = new ArrayList<>();

    /** A screen with a search box, as other mods' screens have. */
    static final class SearchScreen extends Screen {
        /**
         * Assigned during the screen's init to the widget added there, so it is null until the
         * screen is opened.
         */
        EditBox box;

        SearchScreen() { super(Component.m_237113_("Search")); }

        @Override protected void m_7856_() { box = m_142416_(new EditBox(f_96547_, 10, 10, 100, 20, Component.m_237113_(""))); }
    }

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(game, new PrintStream(OutputStream.nullOutputStream()));
        host.login("Steve");
        // Each lookup records its id and then returns an empty FontSet, so no real glyphs are
        // needed.
        host.client.f_91062_ = new Font(id -> { asked.add(id); return new FontSet(); }, false);
    }

    static ResourceLocation id(String id) { return new ResourceLocation(id); }

    /** After a themed screen's init its edit boxes read the notebook body font, once. */
    @Test
    void editBoxesGetTheBodyFont() {
        SearchScreen screen = new SearchScreen();
        host.client.m_91152_(screen);
        Font input = ((InputFontRead) screen.box).afterfall133$font();
        // A lookup of minecraft:default is redirected to NotebookTypography.BODY, while
        // minecraft:uniform passes through unchanged, as the assertion below shows.
        input.afterfall$fontSets().apply(id("minecraft:default"));
        input.afterfall$fontSets().apply(id("minecraft:uniform"));
        assertEquals(List.of(NotebookTypography.BODY, id("minecraft:uniform")), asked);
        UiInputs.prepare(screen);
        // Preparing the same screen again keeps the same Font instance, so the replacement is not
        // wrapped twice.
        assertSame(input, ((InputFontRead) screen.box).afterfall133$font());
    }

    /** Grey panels and GUI textures on a themed screen become paper; containers, own textures and colour keep theirs. */
    @Test
    void panelsTexturesAndEmotes() {
        GuiGraphics graphics = new GuiGraphics();
        ResourceLocation emote = id("emotecraft:textures/gui/fastchoose_a.png");
        // enter returns the screen that was themed before, and the finally block hands it back to
        // leave so later tests do not run under this theme.
        Screen previous = UiTheme.enter(new PauseScreen(Component.m_237113_("Game Menu")));
        try {
            // A near-black translucent panel is turned into paper; the same shape in a red tint
            // keeps its colour.
            assertTrue(UiTheme.panel(graphics, 100, 10, 0, 50, 0xF0202020));
            assertFalse(UiTheme.panel(graphics, 0, 0, 100, 40, 0xF0FF2020));
            // Another mod's GUI texture is replaced, while textures in the afterfall namespace are
            // not.
            assertTrue(UiTheme.texture(graphics, id("somemod:textures/gui/panel.png"), 0, 120, 0, 80, () -> { }));
            assertFalse(UiTheme.texture(graphics, id("afterfall:textures/gui/panel.png"), 0, 120, 0, 80, () -> { }));
            assertEquals(id("afterfall:textures/gui/notebook/emotes/fastchoose_a.png"), UiTheme.emoteTexture(emote));
            // Once the inventory screen is entered, even the grey panel stays as it is.
            UiTheme.enter(new InventoryScreen(host.client.f_91074_));
            assertFalse(UiTheme.panel(graphics, 0, 0, 100, 40, 0xF0202020));
        } finally {
            UiTheme.leave(previous);
        }
        assertEquals(emote, UiTheme.emoteTexture(emote));
        assertTrue(UiTheme.originalTheme(new SearchScreen()), "the mod's own screens keep their look");
        // UiRules decides by class name; the backpack and chat screens are not themed, and neither
        // is a 100 by 60 panel drawn from the icons sheet.
        assertFalse(UiRules.theme("com.example.BackpackScreen"));
        assertFalse(UiRules.theme("net.minecraft.client.gui.screens.ChatScreen"));
        assertFalse(UiRules.texturePanel(100, 60, "textures/gui/icons.png"));
    }

    /** GL state as a driver sees it. */
    static final class GlState implements LunarStateSync.Driver {
        /**
         * Four flags, four blend factors, two equations and an RGBA colour. The getters and
         * setters clone arrays, so the code under test cannot alias them, and a test that swaps a
         * whole array is seen as a change made through the driver.
         */
        boolean[] flags = {true, false, true, true};
        int[] factors = {770, 771, 1, 0}, equations = {GL14.GL_FUNC_SUBTRACT, GL14.GL_FUNC_ADD};
        float[] color = {0.5F, 1, 1, 0.25F};
        public boolean flag(int index) { return flags[index]; }
        public void flagTo(int index, boolean value) { flags[index] = value; }
        public int[] factors() { return factors.clone(); }
        public void factorsTo(int[] value) { factors = value.clone(); }
        public int[] equations() { return equations.clone(); }
        public void equationsTo(int[] value) { equations = value.clone(); }
        public float[] color() { return color.clone(); }
        public void colorTo(float[] value) { color = value.clone(); }
    }

    /** The lunar tint runs with additive equations and white colour; every tracked value is put back, also when it throws. */
    @Test
    void lunarTintIsIsolated() {
        GlState state = new GlState();
        // Inside the body both equations are additive and the colour is white. The body then
        // changes flags and factors and throws; around lets the exception out, and the checks
        // below find every tracked value back at its start.
        assertThrows(IllegalStateException.class, () -> LunarStateSync.around(state, () -> {
            assertArrayEquals(new int[]{GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD}, state.equations);
            assertArrayEquals(new float[]{1, 1, 1, 1}, state.color);
            state.flags = new boolean[]{false, true, false, false};
            state.factors = new int[]{1, 1, 1, 1};
            throw new IllegalStateException("tint");
        }));
        assertArrayEquals(new boolean[]{true, false, true, true}, state.flags);
        assertArrayEquals(new int[]{770, 771, 1, 0}, state.factors);
        assertArrayEquals(new int[]{GL14.GL_FUNC_SUBTRACT, GL14.GL_FUNC_ADD}, state.equations);
        assertArrayEquals(new float[]{0.5F, 1, 1, 0.25F}, state.color);
    }
}
