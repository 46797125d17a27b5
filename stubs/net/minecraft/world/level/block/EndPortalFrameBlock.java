// Stand-in for Minecraft's EndPortalFrameBlock: an end portal frame block; only its type is checked.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public class EndPortalFrameBlock extends Block {
    public EndPortalFrameBlock(ResourceLocation id) { super(id); }
}
