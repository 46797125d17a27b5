/*
 * Takes over ImageButton rendering while InventoryChrome is active or the current screen is a
 * supported notebook container. At the head of m_87963_, the button is classified by its texture
 * path and its runtime class name. Recognized buttons go to InventoryChrome.button with a kind
 * code and the original draw is cancelled; any other button renders as usual.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.InventoryChrome;
import com.ixrefen.compat.notebook.NotebookContainers;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ImageButton.class, remap = false)
public abstract class InventoryImageButtonMixin {
    @Shadow @Final protected ResourceLocation f_94223_;

    @Inject(
        method = "m_87963_",
        at = @At("HEAD"),
        cancellable = true,
        require = 1
    )
    private void afterfall$inventoryIcon(
        GuiGraphics graphics,
        int mouseX,
        int mouseY,
        float partialTick,
        CallbackInfo callback
    ) {
        // The container check reads f_91080_ from the instance returned by Minecraft.m_91087_, not
        // from the button itself.
        if (!InventoryChrome.active()
            && !NotebookContainers.supported(Minecraft.m_91087_().f_91080_)) {
            return;
        }

        String resource = this.f_94223_.toString();
        String type = this.getClass().getName();
        // 0: recipe book button, 1: Curios button, -1: leave the vanilla rendering alone
        int kind = -1;
        // The texture test comes first, so a button with recipe_button in its path is kind 0 even
        // if its class would also match.
        if (resource.contains("recipe_button")) {
            kind = 0;
        } else if (type.equals("top.theillusivec4.curios.client.gui.CuriosButton")) {
            kind = 1;
        }
        if (kind >= 0) {
            InventoryChrome.button(graphics, (AbstractWidget) (Object) this, kind);
            // Cancelling only after a recognized button is drawn keeps every other button on its
            // original rendering.
            callback.cancel();
        }
    }
}
