// Stand-in for Forge's ForgeCapabilities: the item handler capability key.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

public class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("forge:item_handler");
}
