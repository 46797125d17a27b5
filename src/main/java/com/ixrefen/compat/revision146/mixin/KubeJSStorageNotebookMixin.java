/*
 * Replaces the drawing done by m_7286_ on a KubeJS container screen with a notebook panel. The
 * head injection passes fields inherited from AbstractContainerScreen to NotebookContainers.panel
 * and then cancels, so the original body never runs. The shader colour is saved first and restored
 * in a finally block, so whatever colour the panel leaves does not affect later drawing.
 */
package com.ixrefen.compat.revision146.mixin;

import com.ixrefen.compat.notebook.NotebookContainers;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.latvian.mods.kubejs.gui.KubeJSMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "dev.latvian.mods.kubejs.gui.KubeJSScreen", remap = false)
public abstract class KubeJSStorageNotebookMixin extends AbstractContainerScreen<KubeJSMenu> {
	protected KubeJSStorageNotebookMixin(KubeJSMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	/**
	 * require = 1 makes mixin application fail outright if the target method is not found.
	 */
	@Inject(method = "m_7286_", at = @At("HEAD"), cancellable = true, require = 1, remap = false)
	private void afterfall146$storagePage(GuiGraphics graphics, float partialTick, int mouseX, int mouseY, CallbackInfo callback) {
		// The four components are copied into locals before the panel runs, so the restore uses
		// the values from before drawing.
		float[] color = RenderSystem.getShaderColor();
		float red = color[0];
		float green = color[1];
		float blue = color[2];
		float alpha = color[3];
		try {
			NotebookContainers.panel(
					graphics,
					this.f_97735_,
					this.f_97736_,
					this.f_97726_,
					this.f_97727_,
					this.f_97732_,
					0
			);
		} finally {
			RenderSystem.setShaderColor(red, green, blue, alpha);
		}
		// Cancelling is reached only if the panel call returned normally, because an exception
		// leaves the method after the finally block.
		callback.cancel();
	}
}
