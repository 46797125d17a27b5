// Stand-in for Minecraft's EnumProperty: a block-state property over enum constants, parsed by lower-case name.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Collection<T> values) {
        super(name);
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T>> EnumProperty<T> m_61587_(String name, Class<T> clazz) {
        return new EnumProperty<>(name, Arrays.asList(clazz.getEnumConstants()));
    }

    @Override
    public T initial() { return values.get(0); }

    /**
     * Matches the lower-cased constant name, whereas Minecraft's EnumProperty matches each value's
     * serialized name, which can differ.
     */
    @Override
    public Optional<T> m_6215_(String value) {
        for (T t : values) if (t.name().toLowerCase(Locale.ROOT).equals(value)) return Optional.of(t);
        return Optional.empty();
    }
}
