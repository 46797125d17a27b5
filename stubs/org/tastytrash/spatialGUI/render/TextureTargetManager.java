// Stand-in for Spatial GUI's TextureTargetManager: holds the inventory render target.
package org.tastytrash.spatialGUI.render;

import com.mojang.blaze3d.pipeline.TextureTarget;

public class TextureTargetManager {
    private TextureTarget inventoryTarget;

    public TextureTarget getInventoryTarget() { return inventoryTarget; }

    public void setInventoryTarget(TextureTarget target) { inventoryTarget = target; }
}
