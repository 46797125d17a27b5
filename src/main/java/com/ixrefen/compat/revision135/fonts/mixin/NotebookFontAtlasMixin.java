/*
 * Wraps the two FontTexture.m_232568_ glyph-baking calls inside FontSet's m_232556_. The glyph is
 * baked as usual. If baking gives a result and this font set's f_95052_ matches
 * NotebookTypography.BODY or HEADING, the atlas that received the glyph is switched with
 * m_117960_(true, false). Other fonts' atlases are never touched.
 */
package com.ixrefen.compat.revision135.fonts.mixin;

import com.ixrefen.compat.notebook.NotebookTypography;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.font.SheetGlyphInfo;

import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.font.FontTexture;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Enables smooth filtering on glyph atlases that hold the notebook body or
 * heading fonts.
 */
@Mixin(value = FontSet.class, remap = false)
public abstract class NotebookFontAtlasMixin {

    /**
     * This font set's own final f_95052_ value. It is the only thing compared against the notebook
     * font locations.
     */
    @Shadow
    @Final
    private ResourceLocation f_95052_;

    /**
     * require and allow are both 2, so loading fails unless exactly two matching m_232568_ calls
     * are found in m_232556_.
     */
    @WrapOperation(
            method = "m_232556_",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/font/FontTexture;m_232568_(Lcom/mojang/blaze3d/font/SheetGlyphInfo;)Lnet/minecraft/client/gui/font/glyphs/BakedGlyph;"
            ),
            require = 2,
            allow = 2
    )
    private BakedGlyph afterfall135$smooth(
            FontTexture atlas, SheetGlyphInfo glyph, Operation<BakedGlyph> original
    ) {

        // The original bake always runs first, and its result is returned unchanged on every path.
        BakedGlyph baked = original.call(atlas, glyph);

        // A null bake result skips the atlas change. So does an f_95052_ matching neither notebook
        // location.
        if (baked != null
                && (f_95052_.equals(NotebookTypography.BODY)
                || f_95052_.equals(NotebookTypography.HEADING))) {
            // This repeats for every qualifying glyph baked into the same atlas, always with the
            // same arguments.
            atlas.m_117960_(true, false);
        }

        return baked;
    }
}
