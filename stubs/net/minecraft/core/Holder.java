// Stand-in for Minecraft's Holder: a value, with the registry key it was registered under if any.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T m_203334_();

    Optional<ResourceKey<T>> m_203543_();

    static <T> Holder<T> direct(T value) { return new Simple<>(value, null); }

    static <T> Holder<T> reference(ResourceKey<T> key, T value) { return new Simple<>(value, key); }

    record Simple<T>(T value, ResourceKey<T> key) implements Holder<T> {
        @Override public T m_203334_() { return value; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); }
    }
}
