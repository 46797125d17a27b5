// Stand-in for Forge's IClientItemExtensions: an item's client-side render hooks.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    /** The item's own renderer; none by default. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() { return null; }
}
