/*
 * Rearranges the title screen into a notebook layout after its initialisation and replaces its
 * drawing. Widgets that NotebookTheme gives a menu index are placed in the layout's rows. The
 * remaining widgets, except plain text buttons, are packed left to right along the bottom from
 * layout.extraY(). When a row is full, packing moves up a row. Drawing paints the menu texture and
 * header, then lets the base Screen render draw the widgets.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.NotebookLayout;
import com.ixrefen.compat.notebook.NotebookTheme;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.PlainTextButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TitleScreen.class, remap = false)
public abstract class TitleNotebookMixin extends Screen {
    protected TitleNotebookMixin(Component title) {
        super(title);
    }

    @Inject(method = "m_7856_", at = @At("TAIL"), require = 1)
    private void afterfall$layout(CallbackInfo info) {
        // Computed from the current screen size, so rerunning initialisation after a resize
        // recomputes every position.
        NotebookLayout layout = NotebookLayout.menu(f_96543_, f_96544_);
        // The packing cursor starts 8 pixels from the left edge, on the layout's extra row.
        int auxX = 8;
        int auxY = layout.extraY();
        for (GuiEventListener child : m_6702_()) {
            if (!(child instanceof AbstractWidget widget)) continue;
            // A negative index marks a widget as not part of the main menu. Indexed widgets take
            // the layout's x position, their row's y position, and the row width and height.
            int index = NotebookTheme.menuIndex(widget);
            if (index >= 0) {
                widget.m_252865_(layout.x());
                widget.m_253211_(layout.rowY(index));
                widget.m_93674_(layout.width());
                ((NotebookWidgetSize) widget).afterfall$height(layout.rowHeight());
            } else if (!(widget instanceof PlainTextButton)) {
                // Remaining buttons are packed into rows, wrapping upwards when a row is full
                int width = widget instanceof ImageButton ? 20
                        : Math.min(92, Math.max(40, widget.m_5711_()));
                // Example: on a screen 320 wide with the cursor at 260, a 92-wide button would end
                // at 352, past 312. It therefore starts a new row at x 8, 24 pixels higher.
                if (auxX + width > f_96543_ - 8) {
                    auxX = 8;
                    auxY -= 24;
                }
                widget.m_252865_(auxX);
                widget.m_253211_(auxY);
                widget.m_93674_(width);
                ((NotebookWidgetSize) widget).afterfall$height(20);
                // Advances the cursor by the widget width plus a 4 pixel gap. Image buttons are 20
                // wide. Other widgets are clamped to 40–92, so a 150-wide button becomes 92 and a
                // 30-wide one becomes 40.
                auxX += width + 4;
            }
        }
    }

    @Inject(method = "m_88315_", at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$draw(
            GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo info) {
        // The menu texture is stretched across the whole screen, behind everything else.
        NotebookTheme.image(graphics, NotebookTheme.MENU_TEXTURE, 0, 0,
                f_96543_, f_96544_, 1672, 941);
        NotebookTheme.menuHeader(graphics, NotebookLayout.menu(f_96543_, f_96544_), f_96544_);
        // Calls the base Screen render directly, so children still draw while the title screen's
        // own drawing is skipped by the cancel.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        info.cancel();
    }
}
