// Stand-in for Minecraft's BlockEntity: position, state, Forge persistent data and a changed flag.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.extensions.IForgeBlockEntity;

public class BlockEntity implements IForgeBlockEntity {
    protected final BlockPos worldPosition;
    private final BlockState blockState;
    private final CompoundTag persistentData = new CompoundTag();
    private boolean changed;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos.m_7949_();
        this.blockState = state;
    }

    public BlockPos m_58899_() { return worldPosition; }

    /**
     * Only sets a flag; Minecraft's setChanged also tells the level the chunk changed.
     */
    public void m_6596_() { changed = true; }

    @Override
    public CompoundTag getPersistentData() { return persistentData; }
}
