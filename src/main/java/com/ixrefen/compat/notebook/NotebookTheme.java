/*
 * Draws the notebook-styled GUI: colour and texture constants feed small helpers (region, image,
 * paper, border, tape, city), and the larger painters are built from them: page for ruled sheets
 * with binder rings, face and button for nine-slice buttons, node for skill-tree cells, inventory
 * and folder for container screens, and loading for a progress page. Text always goes through
 * NotebookTypography. The screen checks read the client's current screen so callers can decide
 * when to apply the theme. image and face set the shader colour to white first and city resets it
 * after its tinted draw, so a tint does not carry into later calls.
 */
package com.ixrefen.compat.notebook;

import com.ixrefen.compat.revision149.LocaleText;
import com.alrex.parcool.client.gui.screen.ParCoolSkillTreeScreen;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public final class NotebookTheme {
    /**
     * Colours are packed ARGB ints written as signed decimals; a negative value has its top
     * (alpha) bit set.
     */
    public static final int PAPER = -3092290;
    public static final int PANEL = -3946571;
    public static final int INK = -14077394;
    public static final int BLUE = -12559253;
    public static final int MUTED = -11838895;
    public static final int LINE = -6905967;
    public static final int GOLD = -4941231;
    public static final int GOLD_INK = -9744101;
    public static final int SELECTED = -4405058;
    public static final int TRACK = -3947083;
    public static final int BAR = -11044728;
    public static final int BACKDROP = -937810911;
    public static final ResourceLocation PAPER_TEXTURE = new ResourceLocation("afterfall", "textures/gui/notebook/paper.png");
    public static final ResourceLocation MENU_TEXTURE = new ResourceLocation("afterfall", "textures/gui/notebook/menu.png");
    public static final ResourceLocation BUTTON_TEXTURE = new ResourceLocation("afterfall", "textures/gui/notebook/button.png");
    public static final ResourceLocation LOGO_TEXTURE = new ResourceLocation("afterfall", "textures/gui/notebook/logo.png");
    /**
     * Vanilla translation keys of the title-menu buttons; the index that menuIndex finds here is
     * passed to NotebookSymbols.menu as the symbol to draw.
     */
    private static final String[] KEYS = {"menu.singleplayer", "menu.multiplayer", "menu.options", "menu.quit"};

    private NotebookTheme() {
    }

    /**
     * Stretches the sw×sh patch at (sx, sy) of a tw×th texture over the w×h box at (x, y), with
     * blending on so transparent texels show what is underneath.
     */
    public static void region(GuiGraphics g, ResourceLocation id, int x, int y, int w, int h, int sx, int sy, int sw, int sh, int tw, int th) {
        // face can ask for zero-width corner slices when a button is under 3 pixels wide or tall;
        // this guard skips them.
        if (w < 1 || h < 1) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280411_(id, x, y, w, h, sx, sy, sw, sh, tw, th);
    }

    public static void image(GuiGraphics g, ResourceLocation id, int x, int y, int w, int h, int tw, int th) {
        RenderSystem.setShaderColor(1, 1, 1, 1);
        // Samples the whole texture, so the image is scaled to fit the box rather than tiled.
        region(g, id, x, y, w, h, 0, 0, tw, th, tw, th);
    }

    public static void paper(GuiGraphics g, int x, int y, int w, int h) {
        image(g, PAPER_TEXTURE, x, y, w, h, 1254, 1254);
    }

    public static void border(GuiGraphics g, int x, int y, int w, int h, int c) {
        // Boxes of 1 pixel or less in either dimension get no outline.
        if (w <= 1 || h <= 1) return;
        g.m_280637_(x, y, w, h, c);
    }

    public static void tape(GuiGraphics g, int x, int y, int w) {
        if (w < 1) return;
        // Two overlapping translucent strips, the second 2 pixels narrower on each side and 1
        // pixel taller above and below, give a strip of tape.
        g.m_280509_(x, y, x + w, y + 6, -1732727421);
        g.m_280509_(x + 2, y - 1, x + w - 2, y + 7, 1357109677);
    }

    /**
     * Crops the menu texture to the box's aspect ratio, centred in the source, so the picture is
     * never stretched out of proportion.
     */
    public static void city(GuiGraphics g, int x, int y, int w, int h, float a) {
        float targetRatio = (float) w / Math.max(1, h);
        final int textureW = 1052;
        final int textureH = 941;
        int sampleW = textureW;
        int sampleH = textureH;
        // Example: a 200×34 box has a ratio of about 5.88, wider than 1052/941 ≈ 1.12, so sampleH
        // = (int)(1052 / 5.88) = 178 and the crop starts (941 − 178) / 2 = 381 rows down.
        if (targetRatio > textureW / (float) textureH) {
            sampleH = Math.max(1, (int) (textureW / targetRatio));
        } else {
            sampleW = Math.max(1, (int) (textureH * targetRatio));
        }
        RenderSystem.setShaderColor(0.82F, 0.88F, 0.84F, a);
        // The sampled window starts 620 columns into the 1672-wide texture, and the centring
        // offsets are added to that.
        region(g, MENU_TEXTURE, x, y, w, h, 620 + ((textureW - sampleW) / 2), (textureH - sampleH) / 2, sampleW, sampleH, 1672, 941);
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    public static void page(GuiGraphics g, int x, int y, int w, int h) {
        page(g, x, y, w, h, true);
    }

    public static void page(GuiGraphics g, int x, int y, int w, int h, boolean drawCity) {
        // Two offset rectangles drawn before the paper form a drop shadow and a darker edge behind
        // the sheet.
        g.m_280509_(x + 3, y + 4, x + w + 4, y + h + 5, 1880103958);
        g.m_280509_(x + 1, y + 2, x + w + 1, y + h + 2, -5985382);
        paper(g, x, y, w, h);
        g.m_280509_(x, y, x + w, y + h, 317122774);
        border(g, x, y, w, h, -7759991);
        border(g, x + 3, y + 3, w - 6, h - 6, 1615883128);
        g.m_280509_(x + 10, y + 3, x + 11, y + h - 3, 1214675307);
        // A binder ring every 30 pixels, starting 14 below the top and stopping while more than 9
        // pixels remain; for h = 100 rings sit at y + 14, 44 and 74.
        for (int ly = y + 14; ly < y + h - 9; ly += 30) {
            g.m_280509_(x + 1, ly - 1, x + 7, ly + 6, -7761276);
            g.m_280509_(x + 2, ly, x + 6, ly + 5, -13287111);
            g.m_280509_(x - 3, ly, x + 5, ly + 2, -11378606);
            g.m_280509_(x - 4, ly + 1, x - 2, ly + 5, -11378606);
            g.m_280509_(x - 3, ly + 4, x + 5, ly + 6, -12957635);
            g.m_280509_(x - 2, ly, x + 4, ly + 1, -6116715);
        }
        // The faded city strip and its rule only fit on pages at least 350 wide; narrower pages
        // stay plain.
        if (drawCity && w >= 350) {
            city(g, x + w / 2, y + 5, w / 2 - 6, 34, 0.18F);
            g.m_280509_(x + 14, y + 43, x + w - 10, y + 44, -2142213256);
        }
    }

    public static void face(GuiGraphics g, int x, int y, int w, int h, boolean enabled, boolean hover, boolean pressed) {
        g.m_280509_(x + 1, y + 2, x + w + 1, y + h + 2, 808533554);
        final int seam = 110;
        final int header = 72;
        final int textureW = 2172;
        final int textureH = 724;
        // Corner size is at most 4 and at most a third of either side, so the middle slice keeps
        // at least a third of the button; a 60×20 button gets corners of 4.
        int corner = Math.min(4, Math.min(w / 3, h / 3));
        int[] dx = {x, x + corner, x + w - corner};
        int[] dy = {y, y + corner, y + h - corner};
        int[] dw = {corner, w - corner * 2, corner};
        int[] dh = {corner, h - corner * 2, corner};
        // Source slices use a fixed 110-column and 72-row margin of the 2172×724 texture, while
        // destination corners are only a few pixels, so the margins shrink and the middle
        // stretches.
        int[] sx = {0, seam, textureW - seam};
        int[] sy = {0, header, textureH - header};
        int[] sw = {seam, textureW - seam * 2, seam};
        int[] sh = {header, textureH - header * 2, header};
        RenderSystem.setShaderColor(1, 1, 1, 1);
        for (int col = 0; col < 3; col++) {
            for (int row = 0; row < 3; row++) {
                region(g, BUTTON_TEXTURE, dx[col], dy[row], dw[col], dh[row], sx[col], sy[row], sw[col], sh[row], textureW, textureH);
            }
        }
        // A disabled button gets only the grey overlay and no highlight, even when hovered.
        if (!enabled) {
            g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 1438565555);
        } else if (hover || pressed) {
            g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, pressed ? 850696785 : 685564366);
            // Hover takes the blue outline over the gold one when a button is both hovered and
            // pressed.
            border(g, x, y, w, h, hover ? BLUE : GOLD_INK);
        }
    }

    public static void text(GuiGraphics g, String s, int x, int y, int c) {
        NotebookTypography.draw(g, s, x, y, c);
    }

    public static void clip(GuiGraphics g, String s, int x, int y, int w, int c) {
        NotebookTypography.label(g, s, x, y, w, c);
    }

    public static void heading(GuiGraphics g, String s, int x, int y, int w) {
        NotebookTypography.scaled(g, s, x, y, w, 1.25F, INK, true);
    }

    public static void menuHeader(GuiGraphics g, NotebookLayout l, int h) {
        // Logo height keeps the 2162:708 source ratio: a 300-wide layout gives (int)(300 × 708 /
        // 2162) = 98, never less than 26.
        int logoHeight = Math.max(26, (int) (l.width() * 708F / 2162F));
        int titleY = Math.max(7, (int) (h * 0.045F));
        RenderSystem.setShaderColor(1, 1, 1, 1);
        region(g, LOGO_TEXTURE, l.x(), titleY, l.width(), logoHeight, 0, 3, 2162, 708, 2172, 724);
        NotebookTypography.scaled(g, "Ruined Streets", l.x() + 2,
                titleY + logoHeight + 3, l.width(), 1.05F, BLUE, false);
    }

    public static void button(GuiGraphics g, AbstractWidget b, boolean selected) {
        int x = b.m_252754_();
        int y = b.m_252907_();
        int w = b.m_5711_();
        int h = b.m_93694_();
        boolean hover = b.m_198029_() || b.m_93696_();
        // The `selected` flag is passed as the pressed state.
        face(g, x, y, w, h, b.f_93623_, hover, selected);
        // Menu symbols are looked up only on the title screen; elsewhere the button always takes
        // the plain centred-label branch.
        int symbol = isTitle() ? menuIndex(b) : -1;
        int ink = b.f_93623_ ? INK : MUTED;
        if (symbol >= 0) {
            // Icon size follows button height minus 10, clamped to 12..19: a 20-high button gets
            // 12, a 30-high one 19.
            int icon = Math.max(12, Math.min(19, h - 10));
            NotebookSymbols.menu(g, symbol, x + 9, y + (h - icon) / 2, icon, ink);
            NotebookSymbols.chevron(g, x + w - 13, y + (h - 9) / 2, ink);
            NotebookTypography.scaled(g, b.m_6035_().getString(), x + icon + 18, y + (h - 10) / 2,
                    w - icon - 37, 1.12F, ink, false);
        } else {
            // Buttons 24 wide or narrower get 2 pixels of padding instead of 7 so their label has
            // room.
            int pad = w <= 24 ? 2 : 7;
            String s = NotebookTypography.clip(b.m_6035_().getString(), w - pad * 2);
            // Centres the clipped label but never starts it left of the padding.
            text(g, s, x + Math.max(pad, (w - NotebookTypography.width(s)) / 2), y + (h - 10) / 2, ink);
        }
    }

    public static int menuIndex(AbstractWidget b) {
        String label = b.m_6035_().getString();
        for (int i = 0; i < KEYS.length; i++) {
            // Compares against the translated text, so it matches only while the button label
            // equals the current language's vanilla string.
            if (label.equals(Component.m_237115_(KEYS[i]).getString())) return i;
        }
        return -1;
    }

    public static boolean isTitle() {
        return Minecraft.m_91087_().f_91080_ instanceof TitleScreen;
    }

    public static boolean form(Screen s) {
        // Matching by class-name prefix also accepts classes nested in CreateWorldScreen, whose
        // names continue with '$'.
        return s != null && s.getClass().getName()
                .startsWith("net.minecraft.client.gui.screens.worldselection.CreateWorldScreen");
    }

    public static boolean themedButtons() {
        Screen s = Minecraft.m_91087_().f_91080_;
        return s instanceof TitleScreen || s instanceof SelectWorldScreen
                || form(s) || s instanceof ParCoolSkillTreeScreen;
    }

    public static void formBackground(GuiGraphics g, int w, int h) {
        city(g, 0, 0, w, h, 1F);
        g.m_280509_(0, 0, w, h, -652334043);
        border(g, 7, 7, w - 14, h - 14, -9864083);
    }

    public static void node(GuiGraphics g, int x, int y, int s, boolean locked, boolean selected, boolean available) {
        g.m_280509_(x + 2, y + 3, x + s + 2, y + s + 3, 1346392130);
        paper(g, x, y, s, s);
        // Locked wins over available when picking the fill, so a locked node never shows the
        // available tint.
        g.m_280509_(x + 2, y + 2, x + s - 2, y + s - 2,
                locked ? -391935421 : available ? 1214873722 : -1431981920);
        border(g, x, y, s, s, selected ? GOLD_INK : available ? BLUE : -7628920);
        border(g, x + 2, y + 2, s - 4, s - 4, selected ? GOLD : -1871675029);
        if (selected) {
            border(g, x - 1, y - 1, s + 2, s + 2, -1865697683);
            g.m_280509_(x + 1, y - 1, x + s - 1, y, -2241397);
        }
    }

    public static void inventory(GuiGraphics g, int x, int y, int w, int h, AbstractContainerMenu menu) {
        // Passing x * 2 + w as the screen width assumes the panel is centred horizontally.
        inventory(g, x, y, w, h, menu, x * 2 + w, false);
    }

    public static void inventory(GuiGraphics g, int x, int y, int w, int h, AbstractContainerMenu menu,
                                 int screenW, boolean hasEffects) {
        Minecraft mc = Minecraft.m_91087_();
        // The layout decides how wide the side wings are from the screen width, the chrome kind,
        // effect display and whether the player has any active effects.
        InventoryLayout layout = InventoryLayout.of(screenW, x, y, w,
                InventoryChrome.kind(mc.f_91080_), hasEffects,
                mc.f_91074_ != null && !mc.f_91074_.m_21220_().isEmpty());
        int left = layout.leftWing();
        int right = layout.rightWing();
        page(g, x - left, y - 3, w + left + right, h + 6);
        g.m_280509_(x - 1, y + 4, x, y + h - 4, 1884318584);
        g.m_280509_(x + w, y + 4, x + w + 1, y + h - 4, 1884318584);
        // Player portrait plate.
        g.m_280509_(x + 26, y + 7, x + 79, y + 78, -14075855);
        border(g, x + 26, y + 7, 53, 71, BLUE);
        border(g, x + 28, y + 9, 49, 67, -8286597);
        inventorySlots(g, x, y, w, h, menu, false);
        // Small arrow.
        g.m_280509_(x + 140, y + 34, x + 147, y + 36, BLUE);
        for (int i = 0; i < 4; i++) g.m_280509_(x + 145 + i, y + 31 + i, x + 146 + i, y + 39 - i, BLUE);
        int tabY = layout.tabY();
        inventoryFolder(g, x, tabY);
        g.m_280509_(x + 26, y + 80, x + w - 7, y + 81, -2139979407);
        // The left card, with compass, coordinates, name and city sketch, is drawn only when the
        // wing is at least 35 wide; the right card needs 38.
        if (left >= 35) {
            int card = x - left + 8;
            NotebookSymbols.compass(g, card + 3, y + 17, 23, BLUE);
            NotebookTypography.scaled(g, "N", card + 12, y + 7, 12, 0.75F, BLUE, false);
            int cy = y + 57;
            LocalPlayer player = mc.f_91074_;
            if (player != null) {
                // Casting truncates toward zero, so a position of -3.7 shows as -3.
                String[] coordinates = {
                    "X " + (int) player.m_20185_(),
                    "Y " + (int) player.m_20186_(),
                    "Z " + (int) player.m_20189_()
                };
                for (String coordinate : coordinates) {
                    NotebookTypography.scaled(g, coordinate, card, cy, left - 12, 0.65F, BLUE, false);
                    cy += 9;
                }
            }
            g.m_280509_(card, y + 96, x - 6, y + 97, 1884318584);
            NotebookTypography.scaled(g, "AFTERFALL", card, y + 103, left - 12, 0.65F, BLUE, true);
            city(g, card, y + 119, left - 13, 31, 0.45F);
            tape(g, card + 3, y + 117, left - 19);
        }
        if (right >= 38) {
            int card = x + w + 7;
            heading(g, LocaleText.text("afterfall.locale149.c9108ba8570648"), card, y + 10, right - 11);
            g.m_280509_(card, y + 25, x + w + right - 6, y + 26, 1884318584);
            NotebookSymbols.compass(g, card + 3, y + 34, 22, -1873777800);
            city(g, card, y + 75, right - 12, 51, 0.55F);
            tape(g, card + 3, y + 72, right - 18);
            NotebookTypography.scaled(g, "Ruined Streets", card, y + 133, right - 12, 0.58F, BLUE, false);
        }
    }

    public static void inventorySlots(GuiGraphics g, int x, int y, int w, int h,
                                      AbstractContainerMenu menu, boolean modal) {
        for (Slot slot : menu.f_38839_) {
            // Skips slots whose 16-pixel square would leave the w×h panel; in modal mode a slot
            // may sit as far left as x = -200.
            if (slot.f_40220_ < (modal ? -200 : 0) || slot.f_40220_ + 16 > w
                    || slot.f_40221_ < 0 || slot.f_40221_ + 16 > h) continue;
            // The frame starts one pixel up and left of the slot and is 18 wide, so it surrounds
            // the 16-pixel item area.
            InventoryChrome.slot(g, x + slot.f_40220_ - 1, y + slot.f_40221_ - 1, 18);
        }
    }

    public static void inventoryFolder(GuiGraphics g, int x, int y) {
        folder(g, x + 5, y, 92, Component.m_237115_("container.inventory").getString(), 4, true, false);
    }

    public static void folder(GuiGraphics g, int x, int y, int w, String s, int icon, boolean active, boolean hover) {
        paper(g, x, y, w, 18);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 17, active ? 582261329 : hover ? 869850825 : 580101276);
        int color = hover ? GOLD_INK : BLUE;
        border(g, x, y, w, 18, color);
        // The active tab gets a strip in the page colour over its lower edge so it reads as joined
        // to the sheet below.
        if (active) g.m_280509_(x + 1, y + 16, x + w - 1, y + 18, PAPER);
        NotebookIcons.draw(g, icon, x + 6, y + 4, 10, 10, color);
        // Inactive tabs leave 7 more pixels of margin on the right for the label.
        NotebookTypography.scaled(g, s, x + 21, y + 5, w - (active ? 25 : 32), 1F, color, active);
    }

    public static LoadingLayout loading(GuiGraphics g, int w, int h, String title, String detail, int percent) {
        return loading(g, w, h, title, detail, percent, false);
    }

    public static LoadingLayout loading(
            GuiGraphics g,
            int w,
            int h,
            String title,
            String detail,
            int percent,
            boolean small
    ) {
        // The full-screen city and a dark overlay go first so the page is drawn on top of them.
        city(g, 0, 0, w, h, 1F);
        g.m_280509_(0, 0, w, h, -1726339040);
        LoadingLayout l = LoadingLayout.of(w, h);
        page(g, l.x(), l.y(), l.width(), l.height());
        int x = l.x() + 20;
        int y = l.y() + 12;
        heading(g, LocaleText.text("afterfall.locale149.fbb0bcea774559"), x, y, l.width() - 40);
        clip(g, "Afterfall · Ruined Streets", x, y + 20, l.width() - 40, BLUE);
        NotebookTypography.scaled(g, title, x, y + 52, l.textWidth(), 1.1F, INK, true);
        // Null or blank detail text is skipped, so the call works without a second line.
        if (detail != null && !detail.isBlank()) clip(g, detail, x, y + 75, l.textWidth(), MUTED);
        // A negative percent hides the progress bar.
        if (percent >= 0) {
            // Percent is clamped to 0..100, so 150 shows a full bar labelled 100%.
            int p = Math.max(0, Math.min(100, percent));
            int barY = l.barY();
            int barW = l.barWidth();
            g.m_280509_(x, barY, x + barW, barY + 12, -5984352);
            g.m_280509_(x + 1, barY + 1, x + barW - 1, barY + 11, -2697277);
            // Fill is proportional to the inner width: a 200-wide bar at 50% fills (198 × 50) /
            // 100 = 99 pixels.
            int fill = (barW - 2) * p / 100;
            if (fill > 0) g.m_280509_(x + 1, barY + 1, x + 1 + fill, barY + 11, -7691605);
            // The percent label is centred on the bar, but never starts less than 3 pixels in from
            // its left end.
            text(g, p + "%", x + Math.max(3, (barW - NotebookTypography.width(p + "%")) / 2), barY + 1, INK);
        }
        NotebookTypography.scaled(g, LocaleText.text("afterfall.locale149.c6fc8a6c577869"),
                x, l.y() + l.height() - 25, l.textWidth(), 0.82F, MUTED, false);
        if (l.sideMap()) {
            int mapX = l.mapX() - l.mapSize() / 2;
            int mapY = l.mapY() - l.mapSize() / 2;
            g.m_280509_(mapX - 5, mapY - 5, mapX + l.mapSize() + 5, mapY + l.mapSize() + 5, -4275023);
            border(g, mapX - 5, mapY - 5, l.mapSize() + 10, l.mapSize() + 10, BLUE);
            tape(g, mapX + 7, mapY - 7, l.mapSize() - 14);
            // With small set, only the map frame and tape are drawn and the city sketch is left
            // out.
            if (!small) city(g, mapX, mapY, l.mapSize(), l.mapSize(), 0.8F);
        }
        // The layout is returned so the caller can place its own content with the same
        // coordinates.
        return l;
    }
}
