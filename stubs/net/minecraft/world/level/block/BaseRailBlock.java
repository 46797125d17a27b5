// Stand-in for Minecraft's BaseRailBlock: a rail with a shape property and waterlogging.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.RailShape;

public abstract class BaseRailBlock extends Block {
    public static final BooleanProperty f_152149_ = BooleanProperty.m_61465_("waterlogged");

    protected BaseRailBlock(ResourceLocation id) { super(id); }

    public abstract Property<RailShape> m_7978_();

    /**
     * Adds shape and waterlogged for every subclass; Minecraft rail subclasses register these
     * themselves.
     */
    @Override
    protected void properties(List<Property<?>> out) {
        out.add(m_7978_());
        out.add(f_152149_);
    }
}
