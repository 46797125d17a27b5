/*
 * Widens a container screen's pixel bounds, in place, to cover what is drawn around the container
 * rectangle: tab wings from InventoryLayout, active slots, the side panels of the CuriosScreenV2
 * screen and the column of active effects. SpatialContentBounds calls the six-argument form, while
 * SpatialJeiLayout.panel calls the seven-argument form with focusedGroup set, which narrows the
 * effect column. Rectangles are laid out as {left, top, right, bottom} and only ever grow.
 */
package com.ixrefen.compat.revision135.spatial;

import com.ixrefen.compat.notebook.InventoryLayout;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

final class SpatialInventoryChromeBounds {
    private SpatialInventoryChromeBounds() {}

    static void include(AbstractContainerScreen<?> screen, float[] bounds,
            int left, int top, int width, int height) {
        include(screen, bounds, left, top, width, height, false);
    }

    /**
     * left, top, width and height are the container rectangle in screen pixels; bounds must hold
     * four values.
     */
    static void include(AbstractContainerScreen<?> screen, float[] bounds,
            int left, int top, int width, int height, boolean focusedGroup) {
        boolean creative = screen instanceof CreativeModeInventoryScreen;
        // Matched by walking the superclass chain by name, so subclasses also count and that class
        // need not be present at compile time.
        boolean curios = hasClass(screen,
            "top.theillusivec4.curios.client.gui.CuriosScreenV2");
        boolean tabs = screen instanceof InventoryScreen || creative || curios;
        int effectCount = effectCount();
        // The creative screen sets tabs, which shifts its effect column by 6, but it skips the
        // wing and tab strip here.
        if (tabs && !creative) {
            // The Curios screen is always passed true; other screens count only when m_5564_ is
            // non-null and its m_100385_ returns true.
            boolean recipeBook = curios
                || (screen instanceof RecipeUpdateListener listener
                    && listener.m_5564_() != null
                    && listener.m_5564_().m_100385_());
            InventoryLayout layout = InventoryLayout.of(screen.f_96543_, left,
                top, width, curios ? 2 : 0, recipeBook, effectCount > 0);
            union(bounds, left - layout.leftWing() - 4, top - 3,
                left + width + layout.rightWing() + 4, top + height + 8);
            union(bounds, left + 5, layout.tabY(), left + 97,
                layout.tabY() + 18);
        }
        AbstractContainerMenu menu = screen.m_6262_();
        if (menu != null && menu.f_38839_ != null) {
            // Each slot whose m_6659_ returns true adds a 22-pixel square running from 3 pixels
            // before its offset to 19 after.
            for (Slot slot : menu.f_38839_) {
                if (slot.m_6659_()) {
                    union(bounds, left + slot.f_40220_ - 3, top + slot.f_40221_ - 3,
                        left + slot.f_40220_ + 19, top + slot.f_40221_ + 19);
                }
            }
        }
        if (curios && menu != null) {
            try {
                // The first grid entry is the row count and each further entry is one 18-pixel
                // column; for example, three entries starting with 4 give a 36-pixel grid reaching
                // left - 71, with a bottom at top + 14 + 72 + 2, plus 8 when paged.
                List<?> grid = (List<?>) menu.getClass()
                    .getField("grid").get(menu);
                boolean paged = menu.getClass().getField("totalPages")
                    .getInt(menu) > 1;
                if (grid != null && !grid.isEmpty()) {
                    int rows = ((Number) grid.get(0)).intValue();
                    int gridWidth = 18 * (grid.size() - 1);
                    union(bounds,
                        left - 33 - gridWidth - 2, top - 2,
                        left + 1,
                        top + 14 + rows * 18 + (paged ? 8 : 0) + 2);
                }
                if (menu.getClass().getField("hasCosmetics")
                        .getBoolean(menu)) {
                    union(bounds, left - 31, top - 23, left - 3, top + 1);
                }
            } catch (ReflectiveOperationException exception) {
                // If grid, totalPages or hasCosmetics is missing, a panel of the screen's
                // panelWidth is used instead; if that is also missing, nothing is added for the
                // side panel.
                try {
                    int panelWidth = screen.getClass().getField("panelWidth")
                        .getInt(screen);
                    union(bounds, left - panelWidth - 8, top - 25,
                        left, top + height + 8);
                } catch (ReflectiveOperationException ignored) {}
            }
        }
        if (effectCount > 0 && screen instanceof EffectRenderingInventoryScreen) {
            int effectLeft = left + width + (tabs ? 6 : 2);
            int available = screen.f_96543_ - effectLeft;
            if (available >= 32) {
                // The column is 120 wide when at least 120 pixels are free and focusedGroup is
                // false, otherwise 32; with under 32 pixels free nothing is added.
                int effectWidth = focusedGroup || available < 120 ? 32 : 120;
                // Beyond five effects the rows are squeezed into the same height.
                int effectHeight = (effectCount > 5 ? 132 / (effectCount - 1) : 33)
                    * (effectCount - 1) + 33;
                union(bounds, effectLeft, top, effectLeft + effectWidth + 1,
                    top + effectHeight + 1);
            }
        }
    }

    /**
     * Size of the local player's m_21220_ collection, or zero when there is no player.
     */
    private static int effectCount() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player == null ? 0 : player.m_21220_().size();
    }

    private static boolean hasClass(Object value, String name) {
        for (Class<?> type = value.getClass(); type != null;
                type = type.getSuperclass()) {
            if (type.getName().equals(name)) return true;
        }
        return false;
    }

    private static void union(float[] bounds, float left, float top,
            float right, float bottom) {
        bounds[0] = Math.min(bounds[0], left);
        bounds[1] = Math.min(bounds[1], top);
        bounds[2] = Math.max(bounds[2], right);
        bounds[3] = Math.max(bounds[3], bottom);
    }
}
