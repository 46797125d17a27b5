// Stand-in for Minecraft's StairBlock: a stair block; only its type is checked.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public class StairBlock extends Block {
    public StairBlock(ResourceLocation id) { super(id); }
}
