/*
 * While UiTheme is active, swaps the ResourceLocation argument of Font's m_92863_ at entry,
 * replacing the id "minecraft:default" with NotebookTypography.BODY.
 */
package com.ixrefen.compat.revision133.mixin;

import com.ixrefen.compat.notebook.NotebookTypography;
import com.ixrefen.compat.revision133.UiTheme;

import net.minecraft.client.gui.Font;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = Font.class, remap = false)
public abstract class GuiFontMixin {
    @ModifyVariable(method = "m_92863_", at = @At("HEAD"), argsOnly = true, require = 1)
    private ResourceLocation afterfall133$body(ResourceLocation font) {
        // The match is on the string form. Any other id is returned unchanged, and so is every id
        // while the theme is off.
        return UiTheme.active() && font.toString().equals("minecraft:default") ? NotebookTypography.BODY : font;
    }
}
