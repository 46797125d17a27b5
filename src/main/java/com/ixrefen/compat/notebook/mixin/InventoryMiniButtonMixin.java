/*
 * Redraws the MiniButton class named in the target while InventoryChrome is active. The head
 * injection on m_87963_ draws an InventoryChrome face driven by f_93623_ and the m_198029_ or
 * m_93696_ checks. It then draws the shadowed FrameworkTexture icon inset by 2 pixels and cancels
 * the original render.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.InventoryChrome;
import com.mrcrayfish.framework.api.client.screen.widget.texture.FrameworkTexture;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(
    targets = "com.mrcrayfish.backpacked.client.gui.screen.widget.MiniButton",
    remap = false
)
public abstract class InventoryMiniButtonMixin {
    @Shadow @Final private FrameworkTexture icon;

    @Inject(
        method = "m_87963_",
        at = @At("HEAD"),
        cancellable = true,
        require = 1
    )
    private void afterfall$miniPaper(
        GuiGraphics graphics,
        int mouseX,
        int mouseY,
        float partialTick,
        CallbackInfo callback
    ) {
        if (!InventoryChrome.active()) {
            return;
        }

        AbstractWidget widget = (AbstractWidget) (Object) this;
        int x = widget.m_252754_();
        int y = widget.m_252907_();
        int width = widget.m_5711_();
        int height = widget.m_93694_();
        InventoryChrome.face(
            graphics,
            x,
            y,
            width,
            height,
            widget.f_93623_,
            widget.m_198029_() || widget.m_93696_()
        );
        // Math.max keeps each icon dimension at least 1. Example: a 4-pixel-wide button would
        // otherwise give width 0, and a 3-pixel one would give -1.
        this.icon.draw(
            graphics,
            x + 2,
            y + 2,
            Math.max(1, width - 4),
            Math.max(1, height - 4)
        );
        // Cancelling last stops the original background and icon from being drawn over the face.
        callback.cancel();
    }
}
