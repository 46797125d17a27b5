// Stand-in for Minecraft's DoorBlock: a door that may or may not open by hand.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class DoorBlock extends Block {
    private final boolean openByHand;

    /** Host-facing: openByHand is true for wooden doors, false for iron ones. */
    public DoorBlock(ResourceLocation id, boolean openByHand) {
        super(id);
        this.openByHand = openByHand;
    }

    public static boolean m_52817_(BlockState state) {
        return state.m_60734_() instanceof DoorBlock door && door.openByHand;
    }
}
