// Stand-in for Backpacked's TextureDefinitions: the inventory textures this mod compares against.
package com.mrcrayfish.backpacked.client;

import com.mrcrayfish.framework.api.client.screen.widget.texture.FrameworkTexture;
import net.minecraft.resources.ResourceLocation;

public class TextureDefinitions {
    public static final FrameworkTexture INVENTORY_BACKGROUND =
            new FrameworkTexture(new ResourceLocation("backpacked", "textures/gui/inventory_background.png"), 0, 0);
    public static final FrameworkTexture INVENTORY_SLOT =
            new FrameworkTexture(new ResourceLocation("backpacked", "textures/gui/inventory_slot.png"), 0, 0);
}
