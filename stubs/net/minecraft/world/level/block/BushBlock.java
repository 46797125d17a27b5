// Stand-in for Minecraft's BushBlock: a plant block; only its type is checked.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public class BushBlock extends Block {
    public BushBlock(ResourceLocation id) { super(id); }
}
