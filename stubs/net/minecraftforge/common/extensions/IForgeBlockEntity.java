// Stand-in for Forge's IForgeBlockEntity: a block entity's persistent data.
package net.minecraftforge.common.extensions;

import net.minecraft.nbt.CompoundTag;

public interface IForgeBlockEntity {
    CompoundTag getPersistentData();
}
