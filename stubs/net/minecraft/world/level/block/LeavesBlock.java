// Stand-in for Minecraft's LeavesBlock: a leaves block; only its type is checked.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public class LeavesBlock extends Block {
    public LeavesBlock(ResourceLocation id) { super(id); }
}
