/*
 * Redraws Curios PageButton and CosmeticButton widgets as notebook controls. The sprite blit in
 * m_87963_ becomes an InventoryChrome face driven by the widget's f_93623_ flag and its m_198029_
 * or m_93696_ checks. A NotebookIcons icon is then drawn in a color chosen by f_93623_. Cosmetic
 * buttons use icon 31 plus an underline when toggled on; page buttons use icon 37, mirrored for
 * any u other than 43 or 65.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.InventoryChrome;
import com.ixrefen.compat.notebook.NotebookIcons;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import top.theillusivec4.curios.client.gui.CosmeticButton;
import top.theillusivec4.curios.client.gui.PageButton;

@Mixin(value = { PageButton.class, CosmeticButton.class }, remap = false)
public abstract class CuriosWidgetNotebookMixin {
    @Redirect(
        method = "m_87963_",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;m_280218_(Lnet/minecraft/resources/ResourceLocation;IIIIII)V"
        ),
        require = 1
    )
    private void afterfall$accessoryControl(
        GuiGraphics graphics,
        ResourceLocation texture,
        int x,
        int y,
        int u,
        int v,
        int width,
        int height
    ) {
        // The double cast is needed because the mixin class does not extend AbstractWidget; at
        // runtime this is the target button.
        AbstractWidget widget = (AbstractWidget) (Object) this;
        InventoryChrome.face(
            graphics,
            x,
            y,
            width,
            height,
            widget.f_93623_,
            widget.m_198029_() || widget.m_93696_()
        );

        // f_93623_ picks between two fixed icon colors; the same flag drives the face's first
        // flag.
        int color = widget.f_93623_
            ? -12559253
            : -6905967;
        if ((Object) this instanceof CosmeticButton) {
            NotebookIcons.draw(graphics, 31, x + 5, y + 3, 10, 10, color);
            // u == 143 is the sprite of the toggled-on cosmetic button
            if (u == 143) {
                graphics.m_280509_(
                    x + 3,
                    y + height - 3,
                    x + width - 3,
                    y + height - 2,
                    -9744101
                );
            }
        } else {
            // Only u values 43 and 65 count as right-pointing, so any other u is drawn mirrored.
            boolean right = u == 43 || u == 65;
            // The push here and the pop at the end keep the mirror transform from leaking into
            // later draws.
            graphics.m_280168_().m_85836_();
            // Left-pointing page buttons reuse the same arrow icon, mirrored horizontally
            if (!right) {
                // Translating by x + width and then scaling x by -1 maps a local position p to x +
                // width - p. Example: x = 10, width = 20 draws local 2 to 18 at screen 28 to 12,
                // the same span as the right-pointing icon.
                graphics.m_280168_().m_252880_(x + width, 0.0F, 0.0F);
                graphics.m_280168_().m_85841_(-1.0F, 1.0F, 1.0F);
            }
            NotebookIcons.draw(
                graphics,
                37,
                right ? x + 2 : 2,
                y + 2,
                width - 4,
                height - 4,
                color
            );
            graphics.m_280168_().m_85849_();
        }
    }
}
