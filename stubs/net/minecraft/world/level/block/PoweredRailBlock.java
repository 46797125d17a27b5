// Stand-in for Minecraft's PoweredRailBlock: a rail with shape, powered and waterlogged properties.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.RailShape;

public class PoweredRailBlock extends BaseRailBlock {
    /**
     * Allows every RailShape, curves included; Minecraft's powered rail shape holds only straight
     * and ascending shapes.
     */
    public static final EnumProperty<RailShape> f_55214_ = EnumProperty.m_61587_("shape", RailShape.class);
    public static final BooleanProperty f_55215_ = BooleanProperty.m_61465_("powered");

    public PoweredRailBlock(ResourceLocation id) { super(id); }

    @Override
    public Property<RailShape> m_7978_() { return f_55214_; }

    @Override
    protected void properties(List<Property<?>> out) {
        super.properties(out);
        out.add(f_55215_);
    }
}
