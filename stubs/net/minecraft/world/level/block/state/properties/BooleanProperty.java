// Stand-in for Minecraft's BooleanProperty: a true/false block-state property.
package net.minecraft.world.level.block.state.properties;

import java.util.Optional;

public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) { super(name); }

    public static BooleanProperty m_61465_(String name) { return new BooleanProperty(name); }

    @Override
    public Boolean initial() { return false; }

    @Override
    public Optional<Boolean> m_6215_(String value) {
        if ("true".equals(value)) return Optional.of(true);
        if ("false".equals(value)) return Optional.of(false);
        return Optional.empty();
    }
}
