/*
 * Restyles the text of ParCool's ExperienceProgressView. Inside m_87963_, the message from
 * m_6035_() is wrapped by NotebookTypography.parkour before use. The shadow flag of the m_280614_
 * text call is forced off while a ParCoolSkillTreeScreen is open.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.NotebookTypography;
import com.alrex.parcool.client.gui.components.ExperienceProgressView;
import com.alrex.parcool.client.gui.screen.ParCoolSkillTreeScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = ExperienceProgressView.class, remap = false)
public abstract class ParkourExperienceNotebookMixin {

    /**
     * Only call sites inside m_87963_ are redirected; other callers of m_6035_() still receive the
     * message unwrapped.
     */
    @Redirect(method = "m_87963_", require = 1,
            at = @At(value = "INVOKE", target = "Lcom/alrex/parcool/client/gui/components/"
                    + "ExperienceProgressView;m_6035_()Lnet/minecraft/network/chat/Component;"))
    private Component afterfall$experienceFont(ExperienceProgressView widget) {
        return NotebookTypography.parkour(widget.m_6035_());
    }

    /**
     * index = 5 selects the boolean, which is the sixth parameter of m_280614_ (Font, Component,
     * int, int, int, boolean).
     */
    @ModifyArg(method = "m_87963_", index = 5, require = 1,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;"
                    + "m_280614_(Lnet/minecraft/client/gui/Font;"
                    + "Lnet/minecraft/network/chat/Component;IIIZ)I"))
    private boolean afterfall$readableShadow(boolean originalShadow) {
        // On any other screen the shadow value passed by m_87963_ is kept.
        if (Minecraft.m_91087_().f_91080_ instanceof ParCoolSkillTreeScreen) return false;
        return originalShadow;
    }
}
