// Stand-in for Minecraft's StateDefinition: the properties a block's states carry, looked up by name.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition {
    private final Map<String, Property<?>> byName = new LinkedHashMap<>();

    public StateDefinition(List<Property<?>> properties) {
        for (Property<?> property : properties) byName.put(property.m_61708_(), property);
    }

    public Property<?> m_61081_(String name) { return byName.get(name); }
}
