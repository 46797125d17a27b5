// Stand-in for Minecraft's VineBlock: a vine block; only its type is checked.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public class VineBlock extends Block {
    public VineBlock(ResourceLocation id) { super(id); }
}
