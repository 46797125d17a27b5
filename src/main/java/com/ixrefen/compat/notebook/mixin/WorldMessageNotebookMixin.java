/*
 * Replaces the drawing of two message screens with a notebook loading panel. The panel gets a
 * primary text, an empty secondary text and -1. The base Screen render then draws any children,
 * and the cancel skips each target's own render.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.NotebookTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.GenericDirtMessageScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = {
        ReceivingLevelScreen.class,
        GenericDirtMessageScreen.class
}, remap = false)
public abstract class WorldMessageNotebookMixin extends Screen {
    protected WorldMessageNotebookMixin(Component title) {
        super(title);
    }

    @Inject(method = "m_88315_", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$worldMessage(
            GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo info) {
        // One class serves both targets, so the runtime type chooses the text. The receiving
        // screen uses the translated "multiplayer.downloadingTerrain" key. The other screen uses
        // the string of its f_96539_ component.
        String primary = (Object) this instanceof ReceivingLevelScreen
                ? Component.m_237115_("multiplayer.downloadingTerrain").getString()
                : f_96539_.getString();
        NotebookTheme.loading(graphics, f_96543_, f_96544_, primary, "", -1);
        // The base Screen render is called directly, so children still draw while the target's own
        // body is cancelled.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        info.cancel();
    }
}
