/*
 * Adds a paper backing behind the TexturedButtonWidget class named in the target while
 * InventoryChrome is active. The head injection on renderButton draws an InventoryChrome face from
 * the widget's screen position, size, active flag and the hovered argument. It does not cancel, so
 * the widget's own drawing follows on top.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.InventoryChrome;

import org.anti_ad.mc.common.gui.NativeContext;
import org.anti_ad.mc.ipnext.gui.inject.base.TexturedButtonWidget;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(
    targets = "org.anti_ad.mc.ipnext.gui.inject.base.TexturedButtonWidget",
    remap = false
)
public abstract class InventorySortButtonMixin {
    /**
     * renderButton is matched by this plain name with remap off, and the handler parameters follow
     * the target's NativeContext and hovered order.
     */
    @Inject(
        method = "renderButton",
        at = @At("HEAD"),
        require = 1
    )
    private void afterfall$sortPaper(
        NativeContext context,
        boolean hovered,
        CallbackInfo callback
    ) {
        if (!InventoryChrome.active()) {
            return;
        }

        // Worked example: a 20 by 18 button at 100, 50 gets a 22 by 20 face at 99, 49.
        TexturedButtonWidget widget = (TexturedButtonWidget) (Object) this;
        // Paper face one pixel larger than the button; the original icon is still drawn on top
        InventoryChrome.face(
            context.getNative(),
            widget.getScreenX() - 1,
            widget.getScreenY() - 1,
            widget.getWidth() + 2,
            widget.getHeight() + 2,
            widget.getActive(),
            hovered
        );
    }
}
