package com.ixrefen.compat.revision133;

import example.Host;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import org.tastytrash.spatialGUI.SpatialGUI;
import org.tastytrash.spatialGUI.client.SpatialGUIClient;

import static org.junit.jupiter.api.Assertions.*;

class SpatialToggleJobsTest {
    @TempDir
    static Path game;
    static Host host;
    static KeyMapping key;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(game, new PrintStream(OutputStream.nullOutputStream()));
        host.login("Steve");
        // A profession is chosen and its screen closed: F10 is pressed in the world.
        com.ixrefen.compat.progression.StatsService.request(host.player, "miner");
        host.client.m_91152_(null);
        key = Arrays.stream(host.client.f_91066_.f_92059_).filter(k -> k.m_90860_().equals("key.afterfall.spatial.toggle")).findFirst().orElseThrow();
    }

    static List<String> actionBar() {
        return host.client.f_91074_.messages().stream().filter(LocalPlayer.Message::actionBar).map(m -> m.text().getString()).toList();
    }

    /** Job 5: F10 flips Spatial GUI once per physical press, in the world and inside a screen, and says so. */
    @Test
    void f10TogglesOncePerPress() {
        assertTrue(key.m_90832_(GLFW.GLFW_KEY_F10, 0));
        boolean before = SpatialGUI.config.enabled;
        int shown = actionBar().size();
        key.press();
        host.tick(1);
        key.press();
        host.tick(1);
        assertEquals(!before, SpatialGUI.config.enabled, "a held key toggles once");
        assertEquals(List.of(before ? "afterfall.locale149.13139ec082556e" : "afterfall.locale149.028b3ae32b84b5"), actionBar().subList(shown, actionBar().size()));
        key.release();
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(GLFW.GLFW_KEY_F10, 0, GLFW.GLFW_RELEASE));
        // Inside a screen the press event is taken, and the open screen is hooked again once enabled.
        InventoryScreen screen = new InventoryScreen(host.client.f_91074_);
        host.client.m_91152_(screen);
        SpatialGUI.config.enabled = false;
        ScreenEvent.KeyPressed.Pre press = new ScreenEvent.KeyPressed.Pre(screen, GLFW.GLFW_KEY_F10, 0);
        MinecraftForge.EVENT_BUS.post(press);
        assertTrue(press.isCanceled());
        assertTrue(SpatialGUI.config.enabled);
        assertSame(screen, SpatialGUIClient.renderer().getHookedScreen());
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, GLFW.GLFW_KEY_F10, 0));
        assertTrue(SpatialGUI.config.enabled, "no second toggle before the key is released");
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyReleased.Pre(screen, GLFW.GLFW_KEY_F10, 0));
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, GLFW.GLFW_KEY_F10, 0));
        assertFalse(SpatialGUI.config.enabled);
        assertNull(SpatialGUIClient.renderer().getHookedScreen(), "a disabled GUI leaves the screen unhooked");
        host.client.m_91152_(null);
    }

    /** A failed save puts the old value back and passes the error on; a failed detach changes nothing. */
    @Test
    void toggleRollsBack() throws Exception {
        List<String> calls = new ArrayList<>();
        boolean[] value = {true};
        class State implements SpatialToggle.State {
            final String fail;
            State(String fail) { this.fail = fail; }
            void step(String name) throws Exception { calls.add(name); if (name.equals(fail)) throw new Exception(name); }
            public boolean enabled() { return value[0]; }
            public void detach() throws Exception { step("detach"); }
            public void enabledTo(boolean enabled) throws Exception { step("to " + enabled); value[0] = enabled; }
            public void save() throws Exception { step("save"); }
            public void restoreScreen() throws Exception { step("restore"); }
        }
        assertFalse(SpatialToggle.toggle(new State("")));
        assertEquals(List.of("detach", "to false", "save", "restore"), calls);
        calls.clear();
        assertEquals("save", assertThrows(Exception.class, () -> SpatialToggle.toggle(new State("save"))).getMessage());
        assertFalse(value[0]);
        assertEquals(List.of("detach", "to true", "save", "to false", "restore"), calls);
        calls.clear();
        assertThrows(Exception.class, () -> SpatialToggle.toggle(new State("detach")));
        assertEquals(List.of("detach"), calls);
        assertFalse(value[0]);
    }
}
