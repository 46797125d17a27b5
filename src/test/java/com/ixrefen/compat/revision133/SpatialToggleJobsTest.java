/*
 * Tests the Spatial GUI toggle on F10. The host-based test presses the key mapping in the world
 * and then sends screen key events in an open inventory screen. It checks for one toggle per
 * physical press, a message to the player, the cancelled screen event and the screen being hooked
 * again. The unit test gives SpatialToggle.toggle a State that records its calls and fails on
 * save, and checks the order of calls and the rollback.
 */
package com.ixrefen.compat.revision133;

import com.ixrefen.compat.progression.StatsService;
import example.Host;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tastytrash.spatialGUI.SpatialGUI;
import org.tastytrash.spatialGUI.client.SpatialGUIClient;

import static org.junit.jupiter.api.Assertions.*;

class SpatialToggleJobsTest {
    @TempDir
    static Path game;

    /**
     * Posts a key-pressed event for key code 299 with no modifiers to the screen and returns it so
     * the caller can check whether it was cancelled.
     */
    static ScreenEvent.KeyPressed.Pre f10(InventoryScreen screen) {
        ScreenEvent.KeyPressed.Pre press = new ScreenEvent.KeyPressed.Pre(screen, 299, 0);
        MinecraftForge.EVENT_BUS.post(press);
        return press;
    }

    /** F10 flips Spatial GUI once per physical press, in the world and inside a screen, and says so. */
    @Test
    void f10TogglesOncePerPress() throws Exception {
        Host host = Host.boot(game, new PrintStream(OutputStream.nullOutputStream()));
        host.login("Steve");
        // A profession is chosen and its screen closed: F10 is first pressed in the world.
        StatsService.request(host.player, "miner");
        host.client.m_91152_(null);
        // The toggle mapping is found by its name, and the assertion confirms it matches key code
        // 299.
        KeyMapping key = Arrays.stream(host.client.f_91066_.f_92059_).filter(k -> k.m_90860_().equals("key.afterfall.spatial.toggle")).findFirst().orElseThrow();
        assertTrue(key.m_90832_(299, 0), "F10");
        // Two presses with no release in between count as one held press, so the GUI ends up
        // enabled after a single toggle.
        key.press();
        host.tick(1);
        key.press();
        host.tick(1);
        assertTrue(SpatialGUI.config.enabled, "a held key toggles once");
        // The last message shown to the client player is the announcement of the change.
        assertEquals("afterfall.locale149.028b3ae32b84b5", host.client.f_91074_.messages().get(host.client.f_91074_.messages().size() - 1).text().getString());
        key.release();
        // Action 0 is a release; together with the mapping's release it clears the held state so
        // the next press counts.
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(299, 0, 0));
        // In a screen the press event is taken; a GUI switched on hooks the open screen again.
        InventoryScreen screen = new InventoryScreen(host.client.f_91074_);
        host.client.m_91152_(screen);
        // Inside a screen the press is cancelled so the screen does not also handle it, and it
        // still toggles the GUI off.
        assertTrue(f10(screen).isCanceled());
        assertFalse(SpatialGUI.config.enabled);
        f10(screen);
        assertFalse(SpatialGUI.config.enabled, "no second toggle before the release");
        // Only a release event re-arms the toggle, so the next press turns the GUI on again.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyReleased.Pre(screen, 299, 0));
        f10(screen);
        assertTrue(SpatialGUI.config.enabled);
        // Switching the GUI on while a screen is open hooks that open screen into the renderer.
        assertSame(screen, SpatialGUIClient.renderer().getHookedScreen());
    }

    /** A failed save puts the old value back and passes the error on. */
    @Test
    void toggleRollsBack() {
        List<String> calls = new ArrayList<>();
        boolean[] value = {true};
        // Records each step in `calls`, throws on the step named by `fail`, and lets enabledTo
        // change the shared value so the rollback can be seen.
        record State(String fail, List<String> calls, boolean[] value) implements SpatialToggle.State {
            void step(String name) throws Exception { calls.add(name); if (name.equals(fail)) throw new Exception(name); }
            public boolean enabled() { return value[0]; }
            public void detach() throws Exception { step("detach"); }
            public void enabledTo(boolean enabled) throws Exception { step("to " + enabled); value[0] = enabled; }
            public void save() throws Exception { step("save"); }
            public void restoreScreen() throws Exception { step("restore"); }
        }
        assertThrows(Exception.class, () -> SpatialToggle.toggle(new State("save", calls, value)));
        assertTrue(value[0]);
        // Order traced: detach, set false, save fails, set back to true, restore the screen. The
        // value ends where it started and the exception passes out of toggle.
        assertEquals(List.of("detach", "to false", "save", "to true", "restore"), calls);
    }
}
