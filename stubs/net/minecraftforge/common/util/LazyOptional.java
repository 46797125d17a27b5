// Stand-in for Forge's LazyOptional: a capability value that may be absent.
package net.minecraftforge.common.util;

import java.util.function.Consumer;
import java.util.function.Function;

public class LazyOptional<T> {
    private static final LazyOptional<?> EMPTY = new LazyOptional<>(null);
    private final T value;

    private LazyOptional(T value) { this.value = value; }

    /**
     * Takes the value itself, unlike Forge's of, which takes a supplier resolved lazily.
     */
    public static <T> LazyOptional<T> of(T value) { return value == null ? empty() : new LazyOptional<>(value); }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    public boolean isPresent() { return value != null; }

    public void ifPresent(Consumer<? super T> consumer) { if (value != null) consumer.accept(value); }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        return value != null ? of(mapper.apply(value)) : empty();
    }

    public T orElse(T other) { return value != null ? value : other; }
}
