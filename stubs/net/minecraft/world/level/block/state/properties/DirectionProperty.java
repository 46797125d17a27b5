// Stand-in for Minecraft's DirectionProperty: an enum property over Direction.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(String name, Collection<Direction> values) { super(name, values); }

    public static DirectionProperty m_156003_(String name, Collection<Direction> values) {
        return new DirectionProperty(name, values);
    }
}
