/*
 * Restyles the text of ParCool's WrappedTextWidget with NotebookTypography.parkour at both points
 * where it receives a Component: the constructor argument and the argument to m_93666_, each at
 * HEAD. Because the wrap happens before the original code runs, anything the widget derives from
 * the text is based on the restyled version. The shadow flag of m_280649_ in m_87963_ is cleared
 * while a ParCoolSkillTreeScreen is open.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.NotebookTypography;
import com.alrex.parcool.client.gui.screen.ParCoolSkillTreeScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(targets = "com.alrex.parcool.client.gui.components.WrappedTextWidget", remap = false)
public abstract class ParkourWrappedTextNotebookMixin {

    /**
     * Static because Mixin requires handlers that modify constructor arguments at HEAD to run
     * before the instance exists.
     */
    @ModifyVariable(method = "<init>", argsOnly = true, require = 1,
            at = @At("HEAD"))
    private static Component afterfall$fontBeforeLayout(
            Component text) {
        return NotebookTypography.parkour(text);
    }

    @ModifyVariable(method = "m_93666_", argsOnly = true, require = 1,
            at = @At("HEAD"))
    private Component afterfall$fontBeforeUpdate(
            Component text) {
        return NotebookTypography.parkour(text);
    }

    /**
     * index = 5 selects the boolean, which is the sixth parameter of m_280649_ (Font,
     * FormattedCharSequence, int, int, int, boolean).
     */
    @ModifyArg(method = "m_87963_", index = 5, require = 1,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;"
                    + "m_280649_(Lnet/minecraft/client/gui/Font;"
                    + "Lnet/minecraft/util/FormattedCharSequence;IIIZ)I"))
    private boolean afterfall$readableShadow(boolean originalShadow) {
        // On any other screen the shadow value passed by m_87963_ is kept.
        if (Minecraft.m_91087_().f_91080_ instanceof ParCoolSkillTreeScreen) return false;
        return originalShadow;
    }
}
