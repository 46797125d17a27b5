/*
 * Takes over Screen's two background methods at entry. The takeover applies only when UiTheme is
 * active, the screen is not kept on its original theme, and it is not an AbstractContainerScreen.
 * In that case ScreenBackdrop.draw paints the page and the vanilla background is cancelled.
 */
package com.ixrefen.compat.revision133.mixin;

import com.ixrefen.compat.revision133.UiTheme;
import com.ixrefen.compat.revision134.ScreenBackdrop;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Screen.class, remap = false, priority = 1100)
public abstract class ScreenBackgroundMixin {
    /**
     * Shadowed int fields, passed on to ScreenBackdrop.draw as its width and height.
     */
    @Shadow
    public int f_96543_;

    @Shadow
    public int f_96544_;

    /**
     * require = 2 makes loading fail unless both listed methods receive this injection.
     */
    @Inject(
            method = { "m_280273_", "m_280039_" },
            at = @At("HEAD"),
            cancellable = true,
            require = 2
    )
    private void afterfall133$paper(GuiGraphics graphics, CallbackInfo ci) {
        Screen screen = (Screen)(Object)this;
        if (!UiTheme.active()
                || UiTheme.originalTheme(screen)
                || screen instanceof AbstractContainerScreen) return;
        ScreenBackdrop.draw(screen, graphics, this.f_96543_, this.f_96544_);
        ci.cancel();
    }
}
