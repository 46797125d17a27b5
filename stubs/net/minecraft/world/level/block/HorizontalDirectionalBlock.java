// Stand-in for Minecraft's HorizontalDirectionalBlock: a block whose states carry a horizontal facing.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class HorizontalDirectionalBlock extends Block {
    public static final DirectionProperty f_54117_ = DirectionProperty.m_156003_("facing",
            List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));

    protected HorizontalDirectionalBlock(ResourceLocation id) { super(id); }

    /**
     * Adds facing for every subclass; Minecraft leaves registering FACING to each subclass.
     */
    @Override
    protected void properties(List<Property<?>> out) { out.add(f_54117_); }
}
