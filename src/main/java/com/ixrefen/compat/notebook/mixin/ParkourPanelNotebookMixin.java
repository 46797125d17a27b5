/*
 * Repaints ParCool's TexturedPanel as notebook paper with a border while a ParCoolSkillTreeScreen
 * is open. The mixin extends AbstractWidget so that m_252754_, m_252907_, m_5711_ and m_93694_ can
 * be called on the panel directly. The constructor exists only to satisfy that superclass for the
 * compiler.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.NotebookTheme;
import com.alrex.parcool.client.gui.components.TexturedPanel;
import com.alrex.parcool.client.gui.screen.ParCoolSkillTreeScreen;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TexturedPanel.class, remap = false)
public abstract class ParkourPanelNotebookMixin extends AbstractWidget {

    protected ParkourPanelNotebookMixin(int x, int y, int width, int height,
                                        Component message) {
        super(x, y, width, height, message);
    }

    @Inject(method = "m_87963_", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$paper(GuiGraphics graphics, int mouseX, int mouseY,
                                 float partialTick, CallbackInfo info) {
        if (!(Minecraft.m_91087_().f_91080_ instanceof ParCoolSkillTreeScreen)) return;

        // Depth testing is disabled and blending enabled before the paper and border are drawn,
        // and this handler does not reset either one before it returns.
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        NotebookTheme.paper(graphics, m_252754_(), m_252907_(), m_5711_(), m_93694_());
        // The border is drawn after the paper over the same rectangle, so it sits on top.
        NotebookTheme.border(graphics, m_252754_(), m_252907_(), m_5711_(), m_93694_(),
                0xFF969F91);
        // Cancelling skips the panel's own m_87963_ body.
        info.cancel();
    }
}
