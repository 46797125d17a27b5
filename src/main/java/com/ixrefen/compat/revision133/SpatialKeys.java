/*
 * Registers one toggle key mapping, F10 by default, and only when SpatialBridge.available() is
 * true. Every handler returns early while toggle is null, so without the mod nothing happens. With
 * no screen open, presses are handled at the end of each client tick. With a screen open, the key
 * event is cancelled and handled directly. Both paths call apply, which toggles through a new
 * SpatialBridge and shows a localized result message. The shared held flag makes one physical
 * press toggle only once.
 */
package com.ixrefen.compat.revision133;

import com.ixrefen.compat.revision149.LocaleText;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/** Registers SpatialGUI's toggle keybind only when that mod is present and handles its presses. */
@Mod.EventBusSubscriber(modid = "afterfall_compat", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpatialKeys {
    /**
     * Set when a toggle happens and cleared only by a release event or by the tick seeing m_90857_
     * return false, which blocks repeats while the key stays down.
     */
    private static boolean held;

    private SpatialKeys() { }

    /**
     * Key mapping registration arrives on the mod bus, so this nested class subscribes there,
     * while the outer class listens on the Forge bus.
     */
    @Mod.EventBusSubscriber(modid = "afterfall_compat", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Register {
        @SubscribeEvent
        public static void keys(RegisterKeyMappingsEvent event) {
            if (SpatialBridge.available()) {
                toggle = new KeyMapping("key.afterfall.spatial.toggle",
                        GLFW.GLFW_KEY_F10, "key.categories.afterfall");
                event.register(toggle);
            }
        }
    }

    /**
     * Stays null when the mod is absent; it is written only by Register.keys.
     */
    static KeyMapping toggle;

    private static void apply() {
        try {
            // Any exception from building the bridge or toggling is caught below and only logged,
            // so it never propagates to the event bus.
            boolean enabled = SpatialToggle.toggle(new SpatialBridge());
            // The message is skipped when f_91074_ is null, but the toggle has already been
            // applied.
            if (Minecraft.m_91087_().f_91074_ != null) {
                Minecraft.m_91087_().f_91074_.m_5661_(
                        LocaleText.component(enabled ? LocaleText.text("afterfall.locale149.028b3ae32b84b5")
                                : LocaleText.text("afterfall.locale149.13139ec082556e")), true);
            }
        } catch (Exception error) {
            System.err.println("[Afterfall Spatial] Could not toggle: " + error);
        }
    }

    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || toggle == null) return;
        // While a screen is open, the tick only loops m_90859_ until it returns false and does not
        // act, leaving the key to the press handler.
        if (Minecraft.m_91087_().f_91080_ != null) {
            while (toggle.m_90859_()) { }
            return;
        }
        // Clears held when m_90857_ returns false, which covers releases that the event handlers
        // did not see.
        if (!toggle.m_90857_()) held = false;
        // held limits this loop to at most one apply, and also blocks later ticks until it is
        // cleared.
        while (toggle.m_90859_()) {
            if (!held) {
                held = true;
                apply();
            }
        }
    }

    @SubscribeEvent public static void press(ScreenEvent.KeyPressed.Pre event) {
        if (toggle != null && toggle.m_90832_(event.getKeyCode(), event.getScanCode())) {
            // Cancelling keeps the open screen from also handling the key.
            event.setCanceled(true);
            while (toggle.m_90859_()) { }
            if (!held) {
                held = true;
                apply();
            }
        }
    }

    @SubscribeEvent public static void release(ScreenEvent.KeyReleased.Pre event) {
        if (toggle != null && toggle.m_90832_(event.getKeyCode(), event.getScanCode())) held = false;
    }

    /**
     * Catches raw key releases wherever they happen, so held also clears when the key is released
     * with no screen open.
     */
    @SubscribeEvent public static void releaseAnywhere(InputEvent.Key event) {
        if (event.getAction() == GLFW.GLFW_RELEASE && toggle != null && toggle.m_90832_(event.getKey(), event.getScanCode())) {
            held = false;
        }
    }
}
