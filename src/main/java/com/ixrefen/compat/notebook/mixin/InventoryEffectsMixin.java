/*
 * Adjusts the effect list of every EffectRenderingInventoryScreen, but only for screens that
 * InventoryChrome.supported accepts. For those screens, the int constant 2 in two methods becomes
 * 6, effect background blits become chrome faces, and effect text is re-inked without shadow.
 * Other screens keep the original values and calls.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.InventoryChrome;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = EffectRenderingInventoryScreen.class, remap = false)
public abstract class InventoryEffectsMixin {
    /**
     * Every int constant 2 in m_194018_ and m_280113_ is routed here, with at least two required
     * across both methods. The check runs each time the constant is read, so the result follows
     * the screen currently rendering.
     */
    @ModifyConstant(
        method = { "m_194018_", "m_280113_" },
        constant = @Constant(intValue = 2),
        require = 2
    )
    private int afterfall$effectGap(int gap) {
        return InventoryChrome.supported(this) ? 6 : gap;
    }

    @Redirect(
        method = "m_280172_",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;m_280218_(Lnet/minecraft/resources/ResourceLocation;IIIIII)V"
        ),
        require = 2
    )
    private void afterfall$effectPaper(
        GuiGraphics graphics,
        ResourceLocation texture,
        int x,
        int y,
        int u,
        int v,
        int width,
        int height
    ) {
        // For a supported screen, the original rectangle becomes an enabled, non-hovered face; the
        // texture and UVs are ignored.
        if (InventoryChrome.supported(this)) {
            InventoryChrome.face(graphics, x, y, width, height, true, false);
            return;
        }
        // Otherwise the original blit is reissued with identical arguments.
        graphics.m_280218_(texture, x, y, u, v, width, height);
    }

    @Redirect(
        method = "m_280417_",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;m_280430_(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;III)I"
        ),
        require = 2
    )
    private int afterfall$effectInk(
        GuiGraphics graphics,
        Font font,
        Component component,
        int x,
        int y,
        int color
    ) {
        // Unsupported screens keep the original five-argument call. Supported ones switch to the
        // six-argument call with the shadow flag false. The color test is an exact match, so a
        // white value carrying alpha bits gets the lighter ink.
        if (!InventoryChrome.supported(this)) {
            return graphics.m_280430_(font, component, x, y, color);
        }

        // White text (the effect name) becomes dark ink, everything else a lighter ink
        return graphics.m_280614_(
            font,
            component,
            x,
            y,
            color == 0xFFFFFF ? -14077394 : -11838895,
            false
        );
    }
}
