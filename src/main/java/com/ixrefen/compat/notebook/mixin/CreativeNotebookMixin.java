/*
 * Restyles the creative inventory screen as notebook paper. After m_7856_ finishes, the search box
 * gets a font whose default font set is swapped for NotebookTypography.BODY, a formatter using
 * that font, and a fixed color. Every m_280218_ blit in m_7286_ is redirected. The full-size blit
 * becomes a page with slots plus either a filled strip or a recycle mark, and smaller blits become
 * InventoryChrome faces. Tab blits become NotebookTheme faces with a shifted icon, and the label
 * is always re-inked.
 */
package com.ixrefen.compat.notebook.mixin;

import com.ixrefen.compat.notebook.InventoryChrome;
import com.ixrefen.compat.notebook.NotebookContainers;
import com.ixrefen.compat.notebook.NotebookTheme;
import com.ixrefen.compat.notebook.NotebookTypography;

import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.Slice;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CreativeModeInventoryScreen.class, remap = false)
public abstract class CreativeNotebookMixin
    extends EffectRenderingInventoryScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    /**
     * Shadowed search box; it may be null, which afterfall$searchInk checks before touching it.
     */
    @Shadow private EditBox f_98510_;
    /**
     * Shadowed slot whose f_40220_ and f_40221_ place the recycle mark. When it is null, no mark
     * is drawn.
     */
    @Shadow private Slot f_98512_;

    /**
     * Shadowed query. A false result draws the filled strip in the background; a true result
     * allows the recycle mark.
     */
    @Shadow
    public abstract boolean m_258017_();

    protected CreativeNotebookMixin(
        CreativeModeInventoryScreen.ItemPickerMenu menu,
        Inventory inventory,
        Component component
    ) {
        super(menu, inventory, component);
    }

    /**
     * TAIL runs after the original method has finished, so the search box it styles already exists
     * if it was created at all.
     */
    @Inject(method = "m_7856_", at = @At("TAIL"), require = 1)
    private void afterfall$searchInk(CallbackInfo callback) {
        if (this.f_98510_ == null) {
            return;
        }
        // The cast requires the screen's f_96547_ to implement NotebookFontAccess, otherwise it
        // throws ClassCastException. The accessor supplies the font-set lookup and filter flag, so
        // the new Font shares them.
        NotebookFontAccess access =
            (NotebookFontAccess) this.f_96547_;
        Function<ResourceLocation, FontSet> sets =
            access.afterfall$fontSets();
        // Same font sets as the screen font, but the default font is swapped for the notebook body font
        Font body = new Font(
            location -> sets.apply(location.equals(Style.f_131099_.m_131192_())
                ? NotebookTypography.BODY
                : location),
            access.afterfall$filterFishy()
        );
        ((NotebookEditBoxAccess) this.f_98510_).afterfall$inputFont(body);
        // The lambda ignores the cursor and styles the whole text with the BODY font on top of
        // Style.f_131099_, so typed characters also use the notebook font.
        this.f_98510_.m_94149_(
            (text, cursor) -> FormattedCharSequence.m_13714_(
                text,
                Style.f_131099_.m_131150_(NotebookTypography.BODY)
            )
        );
        // Uses -14077394, the same value the label redirects pass as their color.
        this.f_98510_.m_94202_(-14077394);
    }

    /**
     * Each m_280218_ call in m_7286_ lands here, and at least one is required. The texture, u and
     * v arguments are discarded, so the original sprites are never drawn.
     */
    @Redirect(
        method = "m_7286_",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;m_280218_(Lnet/minecraft/resources/ResourceLocation;IIIIII)V"
        ),
        require = 1
    )
    private void afterfall$creativePaper(
        GuiGraphics graphics,
        ResourceLocation texture,
        int x,
        int y,
        int u,
        int v,
        int width,
        int height
    ) {
        // Anything other than the full background (e.g. the scrollbar) is drawn as a small face
        if (width != this.f_97726_ || height != this.f_97727_) {
            // Keeps the original rectangle and passes true and false in the flag positions that
            // the button mixins fill from the widget's active and hover state.
            InventoryChrome.face(graphics, x, y, width, height, true, false);
            return;
        }
        // The page is drawn first and the slots after it, so the page does not cover the slots.
        NotebookTheme.page(graphics, x, y, width, height, false);
        NotebookTheme.inventorySlots(
            graphics,
            x,
            y,
            width,
            height,
            this.f_97732_,
            false
        );
        // Worked example: with x = 100 and y = 50, the strip spans 274 to 288 horizontally and 68
        // to 180 vertically.
        if (!this.m_258017_()) {
            graphics.m_280509_(
                x + 174,
                y + 18,
                x + 188,
                y + 130,
                -6905967
            );
        } else if (this.f_98512_ != null) {
            // The slot offsets are added to the blit origin x, y to place the mark in screen
            // coordinates.
            NotebookContainers.recycle(
                graphics,
                x + this.f_98512_.f_40220_,
                y + this.f_98512_.f_40221_
            );
        }
    }

    /**
     * Every tab blit in m_280560_ is replaced, and the tab texture and u are discarded.
     */
    @Redirect(
        method = "m_280560_",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;m_280218_(Lnet/minecraft/resources/ResourceLocation;IIIIII)V"
        ),
        require = 1
    )
    private void afterfall$creativeCategory(
        GuiGraphics graphics,
        ResourceLocation texture,
        int x,
        int y,
        int u,
        int v,
        int width,
        int height
    ) {
        // v selects the tab sprite row: 32 and 96 are the selected tabs, rows from 64 on are bottom tabs
        boolean active = v == 32 || v == 96;
        // Top-row tabs (v < 64) keep their y, while bottom-row tabs move down 4; the face height
        // shrinks by 4 in both cases. Example: v = 96, y = 200, height = 32 gives an active face
        // at y 204 with height 28.
        int top = y + (v < 64 ? 0 : 4);
        NotebookTheme.face(
            graphics,
            x,
            top,
            width,
            height - 4,
            true,
            false,
            active
        );
        // Active tabs get a strip 2 pixels tall, 3 pixels inside the face's top and side edges,
        // spanning width - 6.
        if (active) {
            graphics.m_280509_(
                x + 3,
                top + 3,
                x + width - 3,
                top + 5,
                -9744101
            );
        }
    }

    /**
     * Only the int constants 1 and -1 between the PoseStack m_252880_ call and the CreativeModeTab
     * m_40787_ call are rewritten. require = 2 and allow = 2 together make loading fail unless
     * exactly two constants in that slice match.
     */
    @ModifyConstant(
        method = "m_280560_",
        constant = {@Constant(intValue = 1), @Constant(intValue = -1)},
        slice = @Slice(
            from = @At(
                value = "INVOKE",
                target = "Lcom/mojang/blaze3d/vertex/PoseStack;m_252880_(FFF)V"
            ),
            to = @At(
                value = "INVOKE",
                target = "Lnet/minecraft/world/item/CreativeModeTab;m_40787_()Lnet/minecraft/world/item/ItemStack;"
            )
        ),
        require = 2,
        allow = 2
    )
    private int afterfall$centerCategoryIcon(int coordinate) {
        // 1 becomes -2 and the other matched value, -1, becomes 2, so each offset flips sign and
        // doubles in size.
        return coordinate == 1 ? -2 : 2;
    }

    /**
     * Unlike ContainerLabelsNotebookMixin, there is no support check here: the creative label is
     * always redrawn in body type with the fixed color and no shadow.
     */
    @Redirect(
        method = "m_280003_",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphics;m_280614_(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)I"
        ),
        require = 1
    )
    private int afterfall$creativeLabel(
        GuiGraphics graphics,
        Font font,
        Component component,
        int x,
        int y,
        int color,
        boolean dropShadow
    ) {
        return graphics.m_280614_(
            font,
            NotebookTypography.body(component),
            x,
            y,
            -14077394,
            false
        );
    }
}
