/*
 * Adds a character tab to container screens that InventoryChrome supports and keeps it placed
 * relative to the container. After m_7856_ completes, afterfall$addCharacter passes a new
 * InventoryTab to m_142416_ and positions it. afterfall$followInventory repeats that placement at
 * the start of every m_88315_ call, so the tab tracks f_97735_ and f_97736_ from frame to frame.
 * Placement does nothing until the tab exists.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.InventoryChrome;
import com.ixrefen.compat.notebook.InventoryLayout;
import com.ixrefen.compat.notebook.InventoryTab;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AbstractContainerScreen.class, remap = false)
public abstract class InventoryTabsMixin extends Screen {

    @Shadow protected int f_97735_;

    @Shadow protected int f_97736_;

    @Shadow protected int f_97726_;

    /**
     * Stays null on unsupported screens and on kind 1 screens, which is why
     * afterfall$placeCharacter checks it before use.
     */
    @Unique
    private InventoryTab afterfall$character;

    protected InventoryTabsMixin(Component title) {
        super(title);
    }

    @Inject(method = "m_7856_", at = @At("TAIL"), require = 1)
    private void afterfall$addCharacter(CallbackInfo info) {
        // Screens of kind 1 get no character tab.
        if (!InventoryChrome.supported(this) || InventoryChrome.kind(this) == 1) return;
        // Keeps the value m_142416_ returns, so every later placement moves this same tab.
        afterfall$character = m_142416_(new InventoryTab());
        afterfall$placeCharacter();
    }

    @Unique
    private void afterfall$placeCharacter() {
        if (afterfall$character == null) return;
        // InventoryLayout supplies only the tab's Y here; the X is fixed at 101 past f_97735_, so
        // a container at f_97735_ = 50 puts the tab at 151.
        var layout = InventoryLayout.of(f_96543_, f_97735_, f_97736_, f_97726_,
                InventoryChrome.kind(this), false, false);
        afterfall$character.m_252865_(f_97735_ + 101);
        afterfall$character.m_253211_(layout.tabY());
    }

    @Inject(method = "m_88315_", at = @At("HEAD"), require = 1)
    private void afterfall$followInventory(GuiGraphics graphics, int mouseX, int mouseY,
                                           float partialTick, CallbackInfo info) {
        afterfall$placeCharacter();
    }
}
