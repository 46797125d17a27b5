/*
 * Render hooks on other screens call in here to repaint gray fills, large GUI textures and edit
 * boxes as notebook pages. enter and leave bracket a screen's rendering and set scope, the screen
 * that the checks refer to. panel, texture and emoteTexture act only while active(), which
 * requires a themed scope and painting to be false. painting is set while this class draws its own
 * page or face, so nested draw calls reaching these hooks are not themed again. Every drawing
 * method lays Readability.paper under the area first, then saves and restores painting and the
 * shader color in finally blocks, so nesting and exceptions leave both as they were.
 */
package com.ixrefen.compat.revision133;

import com.ixrefen.compat.notebook.InventoryChrome;
import com.ixrefen.compat.notebook.NotebookContainers;
import com.ixrefen.compat.notebook.NotebookTheme;
import com.ixrefen.compat.revision134.Readability;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.ResourceLocation;

/** Render-time bridge from mixed-screen hooks to the shared chrome. */
public final class UiTheme {
    /**
     * The screen whose rendering is in progress; it is null outside an enter/leave bracket.
     */
    private static Screen scope;
    private static boolean painting;

    private UiTheme() {
    }

    /** Sets the screen being rendered and returns the previous one, to be passed to leave. */
    public static Screen enter(Screen screen) {
        Screen previous = scope;
        // Readability.clear() runs only when the scope changes, including a change into or out of
        // null.
        if (previous != screen) Readability.clear();
        scope = screen;
        return previous;
    }

    /**
     * Callers pass back the value that enter returned, so nested pairs restore the outer screen.
     */
    public static void leave(Screen previous) {
        scope = previous;
    }

    public static boolean active() {
        return !painting && scope != null && UiRules.theme(scope.getClass().getName());
    }

    /**
     * Unlike active, this reads Minecraft's f_91080_ instead of scope and ignores painting.
     */
    public static boolean current() {
        Screen screen = Minecraft.m_91087_().f_91080_;
        return screen != null && UiRules.theme(screen.getClass().getName());
    }

    /**
     * Screens that keep their own look: classes under two package prefixes, plus title,
     * world-selection and loading-style screens matched by substring.
     */
    public static boolean originalTheme(Screen screen) {
        String type = screen.getClass().getName();
        return type.startsWith("com.ixrefen.") || type.startsWith("com.alrex.parcool.")
                || type.contains("TitleScreen") || type.contains("worldselection.")
                || type.contains("LevelLoading") || type.contains("ProgressScreen")
                || type.contains("ReceivingLevel") || type.contains("GenericDirt");
    }

    public static void page(GuiGraphics graphics, int x, int y, int width, int height) {
        Readability.paper(graphics, x, y, width, height);
        boolean wasPainting = painting;
        // The copy is taken before drawing, so any color changes made by NotebookTheme.page are
        // undone in finally.
        float[] color = RenderSystem.getShaderColor().clone();
        painting = true;
        try {
            NotebookTheme.page(graphics, x, y, width, height, false);
        } finally {
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
            painting = wasPainting;
        }
    }

    public static ResourceLocation emoteTexture(ResourceLocation source) {
        String path = source.m_135815_();
        // Only textures in that namespace under textures/gui/fastchoose_ are swapped, and only
        // while active; any other source is returned as is.
        if (!active() || !source.m_135827_().equals("emotecraft") || !path.startsWith("textures/gui/fastchoose_")) return source;
        // Keeps the file name, so textures/gui/fastchoose_x.png becomes
        // afterfall:textures/gui/notebook/emotes/fastchoose_x.png.
        String name = path.substring(path.lastIndexOf('/') + 1);
        return new ResourceLocation("afterfall", "textures/gui/notebook/emotes/" + name);
    }

    public static boolean panel(GuiGraphics graphics, int left, int top, int right, int bottom, int color) {
        return panel(graphics, left, top, right, bottom, 0, color);
    }

    /**
     * page runs between m_85836_ and m_85849_ on m_280168_(), with m_252880_ applying z in
     * between. The finally keeps that pair matched even if page throws.
     */
    private static void layer(GuiGraphics graphics, int x, int y, int width, int height, int z) {
        graphics.m_280168_().m_85836_();
        try {
            graphics.m_280168_().m_252880_(0.0F, 0.0F, z);
            page(graphics, x, y, width, height);
        } finally {
            graphics.m_280168_().m_85849_();
        }
    }

    public static boolean panel(GuiGraphics graphics, int left, int top, int right, int bottom, int depth, int color) {
        // Returns false, so the caller draws normally, outside an active scope, for original-theme
        // and container screens, and for fills that fail UiRules.panel.
        if (!active() || originalTheme(scope) || scope instanceof AbstractContainerScreen
                || !UiRules.panel(Math.abs(right - left), Math.abs(bottom - top), color)) return false;
        // Corners may arrive in either order, and min and abs normalize them. For example, left
        // 200 and right 80 give x 80 and width 120.
        layer(graphics, Math.min(left, right), Math.min(top, bottom), Math.abs(right - left), Math.abs(bottom - top), depth);
        return true;
    }

    public static boolean texture(GuiGraphics graphics, ResourceLocation texture, int left, int right, int top, int bottom, Runnable draw) {
        return texture(graphics, texture, left, right, top, bottom, 0, draw);
    }

    public static boolean texture(GuiGraphics graphics, ResourceLocation texture, int left, int right, int top, int bottom, int depth, Runnable draw) {
        // Textures in the afterfall namespace are skipped, so this class's own art is never
        // re-themed.
        if (!active() || originalTheme(scope) || texture.m_135827_().equals("afterfall")
                || !UiRules.texturePanel(Math.abs(right - left), Math.abs(bottom - top), texture.m_135815_())) return false;
        // Screens handled by InventoryChrome or NotebookContainers are left to those classes.
        if (InventoryChrome.supported(scope) || NotebookContainers.supported(scope)) return false;
        Readability.paper(graphics, Math.min(left, right), Math.min(top, bottom), Math.abs(right - left), Math.abs(bottom - top));
        float[] color = RenderSystem.getShaderColor().clone();
        boolean wasPainting = painting;
        painting = true;
        try {
            graphics.m_280168_().m_85836_();
            try {
                graphics.m_280168_().m_252880_(0.0F, 0.0F, depth);
                NotebookTheme.page(graphics, Math.min(left, right), Math.min(top, bottom),
                        Math.abs(right - left), Math.abs(bottom - top), false);
            } finally {
                graphics.m_280168_().m_85849_();
            }
            // The original texture is then drawn over the page at 18% of its alpha; for example,
            // alpha 1.0 becomes 0.18.
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3] * 0.18F);
            draw.run();
        } finally {
            // The full color, alpha included, is restored even if draw throws.
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
            painting = wasPainting;
        }
        // Returning true tells the caller that the texture has already been drawn here.
        return true;
    }

    /**
     * Paints an edit box background as a notebook face, using the same paper underlay and the same
     * save and restore of painting and shader color as page.
     */
    public static void inputFace(GuiGraphics graphics, int left, int top, int width, int height, boolean focused) {
        Readability.paper(graphics, left, top, width, height);
        boolean wasPainting = painting;
        float[] color = RenderSystem.getShaderColor().clone();
        painting = true;
        try {
            NotebookTheme.face(graphics, left, top, width, height, true, focused, focused);
        } finally {
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
            painting = wasPainting;
        }
    }
}
