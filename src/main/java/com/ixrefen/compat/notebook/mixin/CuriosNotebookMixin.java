/*
 * Paints the Curios screen as notebook paper in three steps of its m_7286_ pass. The main
 * background blit becomes NotebookTheme.inventory. The blit inside lambda$renderBg$5 becomes paper
 * with a border. After the original method finishes, NotebookTheme.inventorySlots draws the slots
 * over everything drawn before. Texture and UV arguments are discarded in every redirect.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.NotebookTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import top.theillusivec4.curios.client.gui.CuriosScreenV2;
import top.theillusivec4.curios.common.inventory.container.CuriosContainerV2;

@Mixin(value = CuriosScreenV2.class, remap = false)
public abstract class CuriosNotebookMixin
    extends EffectRenderingInventoryScreen<CuriosContainerV2> {
    /**
     * The constructor exists only so the class can extend EffectRenderingInventoryScreen and read
     * inherited fields; Mixin never runs it.
     */
    protected CuriosNotebookMixin(
        CuriosContainerV2 menu,
        Inventory inventory,
        Component title
    ) {
        super(menu, inventory, title);
    }

    @Redirect(
        method = "m_7286_",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;m_280218_(Lnet/minecraft/resources/ResourceLocation;IIIIII)V"
        ),
        require = 1
    )
    private void afterfall$curiosPaper(
        GuiGraphics graphics,
        ResourceLocation texture,
        int x,
        int y,
        int u,
        int v,
        int width,
        int height
    ) {
        // The last argument is fixed to true here, whereas InventoryNotebookMixin passes the
        // recipe book's m_100385_ result in that position.
        NotebookTheme.inventory(
            graphics,
            x,
            y,
            width,
            height,
            this.f_97732_,
            this.f_96543_,
            true
        );
    }

    /**
     * Targets the lambda by the exact name written here; require = 1 makes loading fail if no
     * matching blit is found inside it.
     */
    @Redirect(
        method = "lambda$renderBg$5",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;m_280218_(Lnet/minecraft/resources/ResourceLocation;IIIIII)V"
        ),
        require = 1
    )
    private void afterfall$curiosPanel(
        GuiGraphics graphics,
        ResourceLocation texture,
        int x,
        int y,
        int u,
        int v,
        int width,
        int height
    ) {
        // Paper is drawn first and the border on top. The border uses -6905967, the same value
        // used for disabled icons and the creative strip.
        NotebookTheme.paper(graphics, x, y, width, height);
        NotebookTheme.border(
            graphics,
            x,
            y,
            width,
            height,
            -6905967
        );
    }

    /**
     * TAIL runs after the whole background, so the slots end up on top of both paper layers. It
     * reads screen fields because this injection receives no blit rectangle.
     */
    @Inject(method = "m_7286_", at = @At("TAIL"), require = 1)
    private void afterfall$curiosSlots(
        GuiGraphics graphics,
        float partialTick,
        int mouseX,
        int mouseY,
        CallbackInfo callback
    ) {
        NotebookTheme.inventorySlots(
            graphics,
            this.f_97735_,
            this.f_97736_,
            this.f_97726_,
            this.f_97727_,
            this.f_97732_,
            true
        );
    }
}
