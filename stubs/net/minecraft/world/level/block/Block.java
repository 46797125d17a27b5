// Stand-in for Minecraft's Block: a block with its id and the properties its states carry.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final ResourceLocation id;
    private final StateDefinition definition;
    private final BlockState defaultState;
    private final Set<TagKey<Block>> tags = new HashSet<>();
    private float destroyTime;
    private boolean replaceable;

    /** Host-facing: a block with this id; subclasses add their properties through {@link #properties}. */
    public Block(ResourceLocation id) {
        this.id = id;
        List<Property<?>> list = new ArrayList<>();
        properties(list);
        this.definition = new StateDefinition(list);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : list) values.put(p, p.initial());
        this.defaultState = new BlockState(this, values);
    }

    /** Properties of this block's states, in order. */
    protected void properties(List<Property<?>> out) {}

    public ResourceLocation id() { return id; }

    /** Host-facing: sets the hardness (0 at first; negative means unbreakable). */
    public Block destroyTime(float destroyTime) {
        this.destroyTime = destroyTime;
        return this;
    }

    /** Host-facing: marks this block as replaceable (like air, grass or snow layers). */
    public Block replaceable() {
        this.replaceable = true;
        return this;
    }

    /** Host-facing: puts this block into the tag. */
    public Block tag(TagKey<Block> tag) {
        tags.add(tag);
        return this;
    }

    public float destroyTimeValue() { return destroyTime; }

    public boolean isReplaceable() { return replaceable; }

    public boolean inTag(TagKey<Block> tag) { return tags.contains(tag); }

    public boolean isAirBlock() {
        String name = String.valueOf(id);
        return name.equals("minecraft:air") || name.equals("minecraft:cave_air") || name.equals("minecraft:void_air");
    }

    public BlockState m_49966_() { return defaultState; }

    public StateDefinition m_49965_() { return definition; }

    public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) { return null; }

    /** Drops the stack as an item entity at the centre of the position (server levels only). */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (level.f_46443_ || stack.m_41619_()) return;
        ItemEntity item = new ItemEntity(EntityType.f_20461_, level);
        item.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        item.m_32045_(stack);
        level.m_7967_(item);
    }

    @Override
    public String toString() { return "Block{" + id + "}"; }
}
