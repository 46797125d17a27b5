/*
 * Draws tinted icons from a single 1024x640 atlas split into 128-pixel cells, eight per row, where
 * an icon's index is its cell number read row by row. draw checks the size and the index, sets the
 * atlas filtering once per texture instance, applies the ARGB colour as a tint, copies the cell
 * and then resets the tint. The named constants and stat map names and stat ids to those indices.
 */
package com.ixrefen.compat.notebook;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;

/** One-atlas ink icon bank. */
public final class NotebookIcons {

    public static final ResourceLocation ATLAS = new ResourceLocation("afterfall",
            "textures/gui/notebook/ink-icons.png");

    public static final int CELL = 128;
    public static final int COLUMNS = 8;
    public static final int WIDTH = COLUMNS * CELL;
    public static final int HEIGHT = 5 * CELL;
    /**
     * Five rows hold 40 cells, but only the first 38 are valid indices.
     */
    public static final int COUNT = 38;

    public static final int HEART = 0;
    public static final int RUNNER = 1;
    public static final int BOOT = 2;
    public static final int DUMBBELL = 3;
    public static final int BACKPACK = 4;
    public static final int MEDICAL = 5;
    public static final int RETICLE = 6;
    public static final int HEART_PLUS = 7;
    public static final int SHIELD = 8;
    public static final int BATTERY = 9;
    public static final int CUTLERY = 10;
    public static final int WALL_CLOCK = 11;
    public static final int FEATHER = 12;
    public static final int SWORD = 13;
    public static final int PICKAXE = 14;
    public static final int MAGNIFIER = 15;
    public static final int BOOK = 16;
    public static final int BANDAGE = 17;
    public static final int RECOIL = 18;
    public static final int RELOAD = 19;
    public static final int RIFLE = 20;
    public static final int SPRINT = 21;
    public static final int SOFT_LANDING = 22;
    public static final int SWORD_FAST = 23;
    public static final int DURABILITY = 24;
    public static final int CRATES = 25;
    public static final int MEDICAL_CLOCK = 26;
    public static final int PERSON = 27;
    public static final int GROUP = 28;
    public static final int GEAR = 29;
    public static final int EXIT = 30;
    public static final int SHIRT = 31;
    public static final int COMPASS = 32;
    public static final int DOCTOR = 33;
    public static final int THIEF = 34;
    public static final int POLICE = 35;
    public static final int MINER = 36;
    public static final int CHEVRON = 37;

    /**
     * Static and shared by all calls; it starts null, so the first draw always sets the filtering,
     * and a different instance returned for the atlas gets it again.
     */
    private static AbstractTexture filtered;

    private NotebookIcons() {}

    /** Stat ids 0-6 use the icon with the same index. */
    public static int stat(int id) {
        // Any id below 0 or from 7 up throws, keeping stat within HEART to HEART_PLUS.
        if (id < 0 || id >= 7) throw new IllegalArgumentException("stat icon " + id);
        return id;
    }

    public static void draw(GuiGraphics g, int icon, int x, int y, int w, int h, int argb) {
        if (w < 1 || h < 1) return;
        if (icon < 0 || icon >= COUNT) throw new IllegalArgumentException("notebook icon " + icon);
        // Switch the atlas to linear filtering once per texture instance.
        AbstractTexture texture = Minecraft.m_91087_().m_91097_().m_118506_(ATLAS);
        if (texture != filtered) {
            texture.m_117960_(true, false);
            filtered = texture;
        }
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Each channel becomes a float from 0 to 1, e.g. 0xFF29322E gives alpha 1 and red 41/255;
        // the order passed is red, green, blue, alpha.
        g.m_280246_((argb >>> 16 & 255) / 255f, (argb >>> 8 & 255) / 255f,
                (argb & 255) / 255f, (argb >>> 24 & 255) / 255f);
        try {
            // Icon 31 maps to column 7 and row 3, a source offset of (896, 384), and the whole 128
            // cell is scaled to w by h.
            g.m_280411_(ATLAS, x, y, w, h, icon % COLUMNS * CELL, icon / COLUMNS * CELL,
                    CELL, CELL, WIDTH, HEIGHT);
        } finally {
            // Runs even when the atlas call throws, leaving all four values at 1 for later draws.
            g.m_280246_(1f, 1f, 1f, 1f);
        }
    }
}
