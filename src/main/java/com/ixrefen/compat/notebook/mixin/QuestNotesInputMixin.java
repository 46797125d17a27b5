/*
 * Swallows mouse drags and most key presses on any container screen that implements QuestNotesHost
 * while its quest notes are open. Both hooks run at the head of the target handlers and return
 * true to cancel the original handling. The notes page is also turned by keys: left or page up
 * steps back, and right or page down steps forward.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.questui.QuestNotesHost;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbstractContainerScreen.class, remap = false)
public abstract class QuestNotesInputMixin extends Screen {
    protected QuestNotesInputMixin(Component title) {
        super(title);
    }

    @Inject(method = "m_7979_", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$notesDrag(double mouseX, double mouseY, int button, double deltaX, double deltaY,
            CallbackInfoReturnable<Boolean> info) {
        // While the notes are open, every drag is reported as handled, so the container underneath
        // never receives it.
        if (this instanceof QuestNotesHost q && q.afterfall$notesOpen()) info.setReturnValue(true);
    }

    @Inject(method = "m_7933_", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$notesKey(int keyCode, int scanCode, int modifiers,
            CallbackInfoReturnable<Boolean> info) {
        // Screens that do not implement QuestNotesHost, or whose notes are closed, fall through to
        // the original handler untouched.
        if (!(this instanceof QuestNotesHost q) || !q.afterfall$notesOpen()) return;
        // Escape, and any key that this binding check matches, return without a value so the
        // original handler still processes them.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) return;
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_PAGE_UP) q.afterfall$notesStep(-1);
        else if (keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_PAGE_DOWN) q.afterfall$notesStep(1);
        // Every other key is consumed, including the arrow and page keys just handled and keys
        // with no action.
        info.setReturnValue(true);
    }
}
