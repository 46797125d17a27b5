/*
 * Hooks three GuiGraphics methods at entry and lets UiTheme replace their drawing. The texture
 * argument of m_280444_ is first passed through UiTheme.emoteTexture. UiTheme.texture may then
 * draw in its place, and it is given a callback that reinvokes m_280444_. m_280046_ and m_280120_
 * go to UiTheme.panel. Each hook cancels the original method only when the UiTheme call returns
 * true.
 */
package com.ixrefen.compat.revision133.mixin;

import com.ixrefen.compat.revision133.UiRules;
import com.ixrefen.compat.revision133.UiTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiGraphics.class, remap = false)
public abstract class GuiPaletteMixin {
    /**
     * Shadow of the hooked method, so the fallback lambda below can call it with the received
     * arguments in their received order.
     */
    @Shadow
    abstract void m_280444_(ResourceLocation texture, int x, int y, int w, int h, int z, float u, float v, float width, float height);

    @ModifyVariable(method = "m_280444_", at = @At("HEAD"), argsOnly = true, require = 1)
    private ResourceLocation afterfall133$emoteAtlas(ResourceLocation texture) {
        return UiTheme.emoteTexture(texture);
    }

    @Inject(method = "m_280444_", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall133$atlas(
            ResourceLocation texture,
            int x1, int x2, int y1, int y2, int z,
            float minU, float maxU, float minV, float maxV,
            CallbackInfo ci
    ) {
        // The lambda hands UiTheme a way to run the original draw with the same ten arguments. A
        // true result skips the method body.
        if (UiTheme.texture((GuiGraphics)(Object)this, texture, x1, x2, y1, y2, z,
                () -> this.m_280444_(texture, x1, x2, y1, y2, z, minU, maxU, minV, maxV))) ci.cancel();
    }

    @Inject(method = "m_280046_", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall133$fill(
            int x1, int y1, int x2, int y2,
            int z, int color,
            CallbackInfo ci
    ) {
        if (UiTheme.panel((GuiGraphics)(Object)this, x1, y1, x2, y2, z, color)) ci.cancel();
    }

    @Inject(method = "m_280120_", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall133$gradient(
            int x1, int y1, int x2, int y2,
            int z, int topColor, int bottomColor,
            CallbackInfo ci
    ) {
        // UiRules.panel sees absolute sizes, so reversed corners count the same: x1=100, x2=20
        // gives width 80. Only if it accepts the size and bottomColor is the gradient painted as a
        // flat panel using topColor.
        if (UiRules.panel(Math.abs(x2 - x1), Math.abs(y2 - y1), bottomColor)
                && UiTheme.panel((GuiGraphics)(Object)this, x1, y1, x2, y2, z, topColor)) ci.cancel();
    }
}
