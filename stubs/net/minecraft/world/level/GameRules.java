// Stand-in for Minecraft's GameRules: rule values held per level, created from their key's default on first read.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<IntegerValue> f_46147_ = new Key<>("spawnRadius", () -> new IntegerValue(10));

    private final Map<Key<?>, Value<?>> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) values.computeIfAbsent(key, k -> k.factory.get());
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Supplier<T> factory;

        /** Host-facing: a rule named id whose value starts as factory.get(). */
        public Key(String id, Supplier<T> factory) {
            this.id = id;
            this.factory = factory;
        }


        @Override
        public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(int value) { this.value = value; }


        /**
         * The server argument is ignored and no change callback runs, unlike Minecraft.
         */
        public void m_151489_(int value, MinecraftServer server) { this.value = value; }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) { this.value = value; }

        public boolean m_46223_() { return value; }

        /**
         * The server argument is ignored and no change callback runs, unlike Minecraft.
         */
        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; }
    }
}
