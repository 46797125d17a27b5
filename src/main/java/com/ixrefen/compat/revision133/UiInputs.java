/*
 * After a themed screen initializes, walks its widget tree and gives each EditBox a new Font. That
 * font's set lookup swaps minecraft:default for NotebookTypography.BODY and passes every other id
 * through unchanged. prepared weakly holds the fonts created here, so a box whose font is already
 * one of them is skipped rather than wrapped again.
 */
package com.ixrefen.compat.revision133;

import com.ixrefen.compat.notebook.NotebookTypography;
import com.ixrefen.compat.notebook.mixin.NotebookEditBoxAccess;
import com.ixrefen.compat.notebook.mixin.NotebookFontAccess;
import com.ixrefen.compat.revision133.mixin.InputFontRead;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Gives edit boxes on themed screens a font that uses the notebook body typeface. */
@Mod.EventBusSubscriber(modid = "afterfall_compat", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class UiInputs {
    /**
     * Weak keys let entries drop out once a font is no longer referenced elsewhere.
     */
    private static final Set<Font> prepared = Collections.newSetFromMap(new WeakHashMap<>());

    private UiInputs() { }

    public static void prepare(ContainerEventHandler replacement) {
        for (GuiEventListener listener : replacement.m_6702_()) {
            if (listener instanceof EditBox editBox) {
                Font font = ((InputFontRead) editBox).afterfall133$font();
                // The new font is added to the set, so running prepare again over the same screen
                // leaves already-swapped boxes alone.
                if (!prepared.contains(font)) {
                    NotebookFontAccess access = (NotebookFontAccess) font;
                    Function<ResourceLocation, FontSet> sets = access.afterfall$fontSets();
                    Function<ResourceLocation, FontSet> inputSets =
                            id -> sets.apply(id.toString().equals("minecraft:default")
                                    ? NotebookTypography.BODY : id);
                    // Reuses the original font's afterfall$filterFishy value, so only the typeface
                    // lookup differs.
                    Font inputFont = new Font(inputSets, access.afterfall$filterFishy());
                    prepared.add(inputFont);
                    ((NotebookEditBoxAccess) editBox).afterfall$inputFont(inputFont);
                }
            }
            // Recursing into nested containers reaches edit boxes inside panels and lists.
            if (listener instanceof ContainerEventHandler nested) prepare(nested);
        }
    }

    @SubscribeEvent public static void init(ScreenEvent.Init.Post event) {
        // Screens rejected by UiRules.theme keep their default fonts.
        if (UiRules.theme(event.getScreen().getClass().getName())) prepare(event.getScreen());
    }
}
