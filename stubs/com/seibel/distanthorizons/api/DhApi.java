// Stand-in for Distant Horizons' API: the event bus and the (late-bound) configs.
package com.seibel.distanthorizons.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DhApi {
    public static final EventBus events = new EventBus();

    public static final class EventBus {
        private final Map<Class<?>, List<Object>> handlers = new HashMap<>();

        public synchronized <T> boolean bind(Class<T> eventType, T handler) {
            return handlers.computeIfAbsent(eventType, k -> new ArrayList<>()).add(handler);
        }

        @SuppressWarnings("unchecked")
        public synchronized <T> List<T> getHandlers(Class<T> eventType) {
            return new ArrayList<>((List<T>) (List<?>) handlers.getOrDefault(eventType, new ArrayList<>()));
        }
    }

    public static final class Delayed {
        public static Configs configs;
    }

    public static final class Configs {
        private final Graphics graphics = new Graphics();

        public Graphics graphics() { return graphics; }
    }

    public static final class Graphics {
        private final ConfigValue<Integer> chunkRenderDistance = new ConfigValue<>(0);

        public ConfigValue<Integer> chunkRenderDistance() { return chunkRenderDistance; }
    }

    public static final class ConfigValue<T> {
        private T value;

        public ConfigValue(T value) { this.value = value; }

        public T getValue() { return value; }

        public void setValue(T value) { this.value = value; }
    }
}
