package com.ixrefen.compat.notebook.mixin;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes a setter for {@link EditBox}'s final font field so the input font
 * can be replaced.
 */
@Mixin(value = EditBox.class, remap = false)
public interface NotebookEditBoxAccess {

    @Mutable
    @Accessor("f_94092_")
    void afterfall$inputFont(Font font);
}
