/*
 * Redraws ParCool's ExtendableSpriteButton with NotebookTheme.button, but only while the client's
 * f_91080_ screen is a ParCoolSkillTreeScreen. The check reads Minecraft.m_91087_() on every
 * m_87963_ call, so the same button class keeps its own look on other screens.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.NotebookTheme;
import com.alrex.parcool.client.gui.screen.ParCoolSkillTreeScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.alrex.parcool.client.gui.components.ExtendableSpriteButton", remap = false)
public abstract class ParkourButtonNotebookMixin {

    @Inject(method = "m_87963_", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$paperButton(GuiGraphics graphics, int mouseX, int mouseY,
                                       float partialTick, CallbackInfo info) {
        if (!(Minecraft.m_91087_().f_91080_ instanceof ParCoolSkillTreeScreen)) return;

        NotebookTheme.button(graphics, (AbstractWidget) (Object) this, false);
        // Cancelling skips the original m_87963_ body, which would otherwise draw as well.
        info.cancel();
    }
}
