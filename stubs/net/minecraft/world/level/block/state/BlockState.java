// Stand-in for Minecraft's BlockState: a block plus its property values; setValue returns a new state.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = new LinkedHashMap<>(values);
    }

    public Block m_60734_() { return block; }

    public boolean m_60713_(Block other) { return block == other; }

    public boolean m_60795_() { return block.isAirBlock(); }

    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) value;
    }

    /**
     * Any value is stored without checking it against the property's allowed values, which
     * Minecraft does, throwing IllegalArgumentException; Minecraft also returns a shared prebuilt
     * state, not a new one.
     */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return new BlockState(block, next);
    }

    /** Water when the state carries a true "waterlogged" property, otherwise empty. */
    public FluidState m_60819_() {
        for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet())
            if (e.getKey().m_61708_().equals("waterlogged") && Boolean.TRUE.equals(e.getValue())) return FluidState.WATER;
        return FluidState.EMPTY;
    }

    public boolean m_204336_(TagKey<Block> tag) { return block.inTag(tag); }

    public boolean m_155947_() { return block instanceof EntityBlock; }

    public boolean m_247087_() { return block.isReplaceable(); }

    public float m_60800_(BlockGetter level, BlockPos pos) { return block.destroyTimeValue(); }

    /** The stand-in blocks have no finer shapes: every non-air block collides as a full cube. */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return new VoxelShape(m_60795_() ? List.of() : List.of(new AABB(0, 0, 0, 1, 1, 1)));
    }

    /** Rails are walked through: they have no collision shape. */
    public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) { return block instanceof BaseRailBlock ? new VoxelShape(List.of()) : m_60812_(level, pos); }

    /** Every face of a full cube is sturdy; air has none. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return !m_60795_(); }

    public MenuProvider m_60750_(Level level, BlockPos pos) { return block.m_7246_(this, level, pos); }

    @Override
    public boolean equals(Object o) {
        // Compares by block and values because setValue builds fresh instances; Minecraft's states
        // are shared instances compared by identity.
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() { return Objects.hash(block, values); }

    @Override
    public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
