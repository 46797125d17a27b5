// Stand-in for Minecraft's TrapDoorBlock: a trapdoor block; only its type is checked.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(ResourceLocation id) { super(id); }
}
