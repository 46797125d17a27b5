/*
 * Exposes EditBox's Font field f_94092_ for reading through a cast to this interface.
 */
package com.ixrefen.compat.revision133.mixin;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = EditBox.class, remap = false)
public interface InputFontRead {
    @Accessor("f_94092_")
    Font afterfall133$font();
}
