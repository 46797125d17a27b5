/*
 * Applies the same BackpackInventoryChrome routing to Backpacked's BackpackScreen. In
 * drawBackgroundWindow, the three FrameworkTexture draws after the inventory-background field is
 * read are redirected. In m_280003_, the single m_280614_ label call is redirected. Both redirects
 * pass along the original coordinates, so only the appearance changes.
 */
package com.ixrefen.compat.revision134.mixin;

import com.ixrefen.compat.revision134.BackpackInventoryChrome;
import com.mrcrayfish.framework.api.client.screen.widget.texture.FrameworkTexture;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.Slice;

/**
 * Keeps Backpacked responsible for its inventory layout while replacing only
 * the chrome and text contrast around that layout.
 */
@Pseudo
@Mixin(
        targets = "com.mrcrayfish.backpacked.client.gui.screen.inventory.BackpackScreen",
        remap = false
)
public abstract class BackpackPlayerInventoryMixin {

    /**
     * The slice starts at the read of TextureDefinitions.INVENTORY_BACKGROUND, so any draw calls
     * earlier in drawBackgroundWindow keep running. With require, expect and allow all at 3,
     * exactly three matching calls must exist or the mixin fails.
     */
    @Redirect(
            method = "drawBackgroundWindow",
            slice = @Slice(from = @At(
                    value = "FIELD",
                    target = "Lcom/mrcrayfish/backpacked/client/TextureDefinitions;INVENTORY_BACKGROUND:Lcom/mrcrayfish/framework/api/client/screen/widget/texture/FrameworkTexture;"
            )),
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/mrcrayfish/framework/api/client/screen/widget/texture/FrameworkTexture;draw(Lnet/minecraft/client/gui/GuiGraphics;IIII)V"
            ),
            require = 3,
            expect = 3,
            allow = 3
    )
    private void afterfall134$inventoryTexture(
            FrameworkTexture texture, GuiGraphics graphics, int x, int y, int width, int height
    ) {

        // Delegates instead of drawing, so the original FrameworkTexture.draw never runs for these
        // three calls.
        BackpackInventoryChrome.texture(texture, graphics, x, y, width, height);
    }

    /**
     * No ordinal is given, so every m_280614_ call in m_280003_ matches. The count limits of 1
     * require there to be exactly one.
     */
    @Redirect(
            method = "m_280003_",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;m_280614_(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)I"
            ),
            require = 1,
            expect = 1,
            allow = 1
    )
    private int afterfall134$inventoryLabel(
            GuiGraphics graphics, Font font, Component text, int x, int y, int color, boolean shadow
    ) {

        // The incoming color and shadow flag are dropped. BackpackInventoryChrome.label picks the
        // text styling, and its return value replaces the original call's.
        return BackpackInventoryChrome.label(graphics, font, text, x, y);
    }
}
