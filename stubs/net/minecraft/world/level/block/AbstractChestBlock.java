// Stand-in for Minecraft's AbstractChestBlock: the base of chest-like blocks.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public abstract class AbstractChestBlock extends Block {
    public AbstractChestBlock(ResourceLocation id) { super(id); }
}
