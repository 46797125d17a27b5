/*
 * Lets code outside AbstractWidget write its f_93619_ field directly by casting any widget to this
 * interface and calling afterfall$height.
 */
package com.ixrefen.compat.notebook.mixin;

import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Setter for the widget's height field. */
@Mixin(value = AbstractWidget.class, remap = false)
public interface NotebookWidgetSize {

    @Accessor("f_93619_")
    void afterfall$height(int height);
}
