// Stand-in for Minecraft's GrowingPlantBlock: a growing plant block; only its type is checked.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public abstract class GrowingPlantBlock extends Block {
    public GrowingPlantBlock(ResourceLocation id) { super(id); }
}
