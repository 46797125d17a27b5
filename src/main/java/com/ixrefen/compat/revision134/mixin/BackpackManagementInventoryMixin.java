/*
 * Reroutes drawing on Backpacked's management screen through BackpackInventoryChrome. Three
 * inventory-background texture draws in m_7286_ and the second m_280614_ label call in m_280003_
 * are sent there, with their positions and sizes. Backpacked still decides where things go.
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
 * Mirrors the player-inventory chrome on Backpacked's management menu.
 */
@Pseudo
@Mixin(
        targets = "com.mrcrayfish.backpacked.client.gui.screen.inventory.BackpackManagementScreen",
        remap = false
)
public abstract class BackpackManagementInventoryMixin {

    /**
     * The slice begins at the first read of TextureDefinitions.INVENTORY_BACKGROUND, so only
     * FrameworkTexture.draw calls from that point on in m_7286_ are candidates. Setting require,
     * expect and allow all to 3 makes loading fail unless exactly three such calls match.
     */
    @Redirect(
            method = "m_7286_",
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
            FrameworkTexture texture, GuiGraphics graphics, int x, int y, int width, int height) {

        // The original texture draw is not performed here. The texture object and rectangle go to
        // BackpackInventoryChrome.texture unchanged, and it alone decides what is drawn.
        BackpackInventoryChrome.texture(texture, graphics, x, y, width, height);
    }

    /**
     * ordinal = 1 selects only the second m_280614_ call in m_280003_, so the first call keeps its
     * original behaviour. require = 1 makes loading fail if that call is not found.
     */
    @Redirect(
            method = "m_280003_",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;m_280614_(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)I",
                    ordinal = 1
            ),
            require = 1
    )
    private int afterfall134$inventoryLabel(
            GuiGraphics graphics, Font font, Component text, int x, int y, int color, boolean shadow) {

        // The caller's color and shadow arguments are discarded, so BackpackInventoryChrome.label
        // alone decides how the label looks. Its int result stands in for the original call's
        // return value.
        return BackpackInventoryChrome.label(graphics, font, text, x, y);
    }
}
