/*
 * While UiTheme is active, replaces the tooltip background drawn by TooltipRenderUtil's m_280205_
 * with UiTheme.page and cancels the original. A second hook on renderTooltipBackground uses
 * require = 0, so it may match nothing. It forwards position, size and z to the first hook and
 * ignores the border and three color arguments.
 */
package com.ixrefen.compat.revision133.mixin;

import com.ixrefen.compat.revision133.UiTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.TooltipRenderUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TooltipRenderUtil.class, remap = false)
public abstract class TooltipPaperMixin {
    @Inject(method = "m_280205_", at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall133$tooltip(GuiGraphics graphics, int x, int y, int width, int height, int z, CallbackInfo ci) {
        if (!UiTheme.active()) return;
        // m_85836_ and m_85849_ bracket the z translation inside try/finally, so the offset does
        // not outlast this call even if page throws.
        graphics.m_280168_().m_85836_();
        try {
            graphics.m_280168_().m_252880_(0.0f, 0.0f, z);
            // The page grows 4 pixels on every side: a 100x40 tooltip at (10,20) becomes 108x48 at
            // (6,16).
            UiTheme.page(graphics, x - 4, y - 4, width + 8, height + 8);
        } finally {
            graphics.m_280168_().m_85849_();
        }
        ci.cancel();
    }

    @Inject(method = "renderTooltipBackground", at = @At("HEAD"), cancellable = true, require = 0)
    private static void afterfall133$forgeTooltip(GuiGraphics graphics, int x, int y, int width, int height, int z, int border, int top, int bottom, int style, CallbackInfo ci) {
        afterfall133$tooltip(graphics, x, y, width, height, z, ci);
    }
}
