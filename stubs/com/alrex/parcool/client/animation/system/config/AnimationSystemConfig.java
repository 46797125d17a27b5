// Stand-in for ParCool's animation config: whether animation is enabled.
package com.alrex.parcool.client.animation.system.config;

public class AnimationSystemConfig {
    private static AnimationSystemConfig instance;

    public final Value<Boolean> enableAnimation = new Value<>(Boolean.TRUE);

    public static AnimationSystemConfig getInstance() { return instance; }

    public static void setInstance(AnimationSystemConfig config) { instance = config; }

    public static final class Value<T> {
        private T value;

        public Value(T value) { this.value = value; }

        public T get() { return value; }
    }
}
