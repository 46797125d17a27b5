// Stand-in for Minecraft's LadderBlock: a ladder block; only its type is checked.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public class LadderBlock extends Block {
    public LadderBlock(ResourceLocation id) { super(id); }
}
