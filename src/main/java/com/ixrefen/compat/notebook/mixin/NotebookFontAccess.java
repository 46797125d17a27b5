package com.ixrefen.compat.notebook.mixin;

import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes private {@link Font} state: the font set lookup and the flag for
 * filtering fishy glyphs.
 */
@Mixin(value = Font.class, remap = false)
public interface NotebookFontAccess {

    /**
     * Mixin generates both getter bodies. Cast a Font to this interface to call them.
     */
    @Accessor("f_92713_")
    Function<ResourceLocation, FontSet> afterfall$fontSets();

    @Accessor("f_242994_")
    boolean afterfall$filterFishy();
}
