/*
 * Hooks an external Config class into the mod event bus by reflection. install loads the class by
 * name and registers the consumer built by listener for every ModConfigEvent. That consumer passes
 * only Loading and Reloading events whose spec is the very object in the class's static SPEC field
 * on to its static onLoad method. All reflective lookups happen once, when the listener is built,
 * so a missing SPEC field or onLoad method fails at install time rather than on each event.
 */
package com.ixrefen.compat.revision135.mob;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class MobClimbConfigLifecycle {
    private MobClimbConfigLifecycle() {}

    /**
     * Needs the mod event bus from FMLJavaModLoadingContext to be reachable; a missing Config
     * class becomes an IllegalStateException rather than being skipped.
     */
    public static void install() {
        try {
            Class<?> config = Class.forName(
                "io.github.ferrinember.mobspiderclimb.Config");
            FMLJavaModLoadingContext.get().getModEventBus()
                .addListener(EventPriority.NORMAL, false,
                    ModConfigEvent.class, listener(config));
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(
                "Mob Spider Climb Config is unavailable", exception);
        }
    }

    public static Consumer<ModConfigEvent> listener(Class<?> config) {
        try {
            Field specField = config.getDeclaredField("SPEC");
            specField.setAccessible(true);
            // SPEC is read once here, so events are compared against the instance present when the
            // listener was built.
            Object spec = specField.get(null);
            Method onLoad = config.getDeclaredMethod("onLoad",
                ModConfigEvent.class);
            onLoad.setAccessible(true);
            return event -> {
                // Identity comparison rather than equals, so only events for this exact spec
                // object pass; other configs and other event types return early.
                if (event.getConfig().getSpec() != spec
                        || (!(event instanceof ModConfigEvent.Loading)
                            && !(event instanceof ModConfigEvent.Reloading))) {
                    return;
                }
                try {
                    onLoad.invoke(null, event);
                } catch (IllegalAccessException exception) {
                    throw new IllegalStateException(
                        "Cannot initialize Mob Spider Climb config", exception);
                } catch (InvocationTargetException exception) {
                    // Unwraps what onLoad threw so unchecked exceptions and errors reach the event
                    // bus unchanged, while checked causes are wrapped.
                    if (exception.getCause() instanceof RuntimeException runtime) {
                        throw runtime;
                    }
                    if (exception.getCause() instanceof Error error) {
                        throw error;
                    }
                    throw new IllegalStateException(
                        "Cannot initialize Mob Spider Climb config",
                        exception.getCause());
                }
            };
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(
                "Unsupported Mob Spider Climb config layout", exception);
        }
    }
}
