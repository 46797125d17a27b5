/*
 * Implements SpatialToggle.State over the spatial GUI mod, which it reaches only by reflection on
 * class names. The constructor captures the client instance, the screen open at that moment, the
 * mod's static config object and its renderer, and it fails if the config or renderer is still
 * null. The other methods read or write the config's enabled field, unhook the renderer, save
 * through the config's HANDLER and re-hook the captured screen. SpatialKeys builds a new bridge
 * for each toggle, so the screen snapshot belongs to that one toggle.
 */
package com.ixrefen.compat.revision133;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Reflective access to SpatialGUI's enabled setting and renderer hooks.
 */
public final class SpatialBridge implements SpatialToggle.State {
    private final Class<?> common;
    private final Class<?> client;
    private final Class<?> configClass;
    private final Class<?> rendererClass;
    private final Object config;
    private final Object renderer;
    private final Minecraft mc;
    private final Screen screen;

    /**
     * Passing false for initialize only checks that the class is present, without running its
     * static initializers.
     */
    public static boolean available() {
        try { Class.forName("org.tastytrash.spatialGUI.client.SpatialGUIClient", false, SpatialBridge.class.getClassLoader()); return true; }
        catch (ClassNotFoundException ex) { return false; }
    }

    public SpatialBridge() throws Exception {
        mc = Minecraft.m_91087_();
        // Captured here so that restoreScreen later re-hooks only if this same screen is still
        // open.
        screen = mc.f_91080_;
        common = Class.forName("org.tastytrash.spatialGUI.SpatialGUI");
        client = Class.forName("org.tastytrash.spatialGUI.client.SpatialGUIClient");
        Field configField = common.getField("config");
        configClass = configField.getType();
        config = configField.get(null);
        renderer = client.getMethod("renderer").invoke(null);
        rendererClass = client.getMethod("renderer").getReturnType();
        // Throwing here aborts before anything has changed, because SpatialToggle only receives a
        // fully built bridge.
        if (config == null || renderer == null) {
            throw new IllegalStateException("Spatial GUI not initialized");
        }
    }

    @Override public boolean enabled() {
        // Reflective failures are wrapped in an unchecked exception because State.enabled declares
        // no checked exceptions.
        try { return configClass.getField("enabled").getBoolean(config); }
        catch (ReflectiveOperationException ex) { throw new IllegalStateException(ex); }
    }

    @Override public void detach() throws Exception {
        // getDeclaredMethod with setAccessible reaches onScreenRemoved even if it is not public,
        // but only when it is declared on rendererClass itself. clearTarget is looked up with
        // getMethod, so it must be public.
        Method removed = rendererClass.getDeclaredMethod("onScreenRemoved", boolean.class);
        removed.setAccessible(true);
        removed.invoke(renderer, false);
        rendererClass.getMethod("clearTarget").invoke(renderer);
    }

    @Override public void enabledTo(boolean next) throws Exception {
        configClass.getField("enabled").setBoolean(config, next);
    }

    @Override public void save() throws Exception {
        Object handler = configClass.getField("HANDLER").get(null);
        // ConfigClassHandler is loaded by name, and its save method is invoked on the static
        // HANDLER value.
        Class<?> configHandler = Class.forName("dev.isxander.yacl3.config.v2.api.ConfigClassHandler");
        configHandler.getMethod("save").invoke(handler);
    }

    @Override public void restoreScreen() throws Exception {
        // Does nothing if no screen was open at construction or a different screen is now current.
        if (screen == null || mc.f_91080_ != screen) return;
        boolean override = configClass.getField("overrideGuiScale").getBoolean(config);
        if (override) {
            // When the config overrides GUI scale, the screen is passed to m_6574_ with the
            // window's m_85445_ and m_85446_ values before hooking.
            screen.m_6574_(mc, mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_());
        }
        // Re-hooks only when enabled is now true and shouldHookScreen accepts the screen, so after
        // toggling off the screen stays unhooked.
        if (enabled() && (Boolean) client.getMethod("shouldHookScreen", Screen.class).invoke(null, screen)) {
            rendererClass.getMethod("hookScreen", Screen.class).invoke(renderer, screen);
        }
    }

    private SpatialBridge(boolean unused) {
        throw new UnsupportedOperationException();
    }
}
