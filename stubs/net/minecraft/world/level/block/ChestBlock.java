// Stand-in for Minecraft's ChestBlock: a chest whose states carry facing, chest type and waterlogged.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * m_7246_ is not overridden, so it answers null; Minecraft's chest returns a menu provider for the
 * single or double chest.
 */
public class ChestBlock extends AbstractChestBlock implements EntityBlock {
    public static final EnumProperty<ChestType> f_51479_ = EnumProperty.m_61587_("type", ChestType.class);

    public ChestBlock(ResourceLocation id) { super(id); }

    @Override
    protected void properties(List<Property<?>> out) {
        out.add(HorizontalDirectionalBlock.f_54117_);
        out.add(f_51479_);
        out.add(BaseRailBlock.f_152149_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

    /** Direction from this half towards the other half: LEFT turns the facing clockwise, RIGHT counter-clockwise. */
    public static Direction m_51584_(BlockState state) {
        Direction facing = state.m_61143_(HorizontalDirectionalBlock.f_54117_);
        boolean left = state.m_61143_(f_51479_) == ChestType.LEFT;
        switch (facing) {
            case NORTH: return left ? Direction.EAST : Direction.WEST;
            case EAST: return left ? Direction.SOUTH : Direction.NORTH;
            case SOUTH: return left ? Direction.WEST : Direction.EAST;
            default: return left ? Direction.NORTH : Direction.SOUTH;
        }
    }
}
