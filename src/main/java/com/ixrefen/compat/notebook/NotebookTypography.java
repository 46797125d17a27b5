/*
 * Renders all notebook text in custom fonts: each string or component gets a style whose font is
 * the body or heading resource. Measuring, ellipsis clipping and fit-to-width scaling use the
 * client font with that same style, so the measured widths match what is drawn.
 */
package com.ixrefen.compat.notebook;

import com.alrex.parcool.client.gui.screen.ParCoolSkillTreeScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

public final class NotebookTypography {
    public static final ResourceLocation BODY = new ResourceLocation("afterfall", "field-body");
    public static final ResourceLocation HEADING = new ResourceLocation("afterfall", "field-heading");

    private NotebookTypography() {
    }

    public static Component body(Component source) {
        // Keeps the source's own style and only replaces its font.
        return source.m_6881_().m_130948_(source.m_7383_().m_131150_(BODY));
    }

    // Uses the body font only while the ParCool skill tree screen is open.
    public static Component parkour(Component source) {
        return Minecraft.m_91087_().f_91080_ instanceof ParCoolSkillTreeScreen
                ? body(source) : source;
    }

    public static Component body(String text) {
        return styled(text, BODY);
    }

    public static Component styled(String text, ResourceLocation font) {
        return Component.m_237113_(text).m_130948_(Style.f_131099_.m_131150_(font));
    }

    public static int width(String text) {
        return Minecraft.m_91087_().f_91062_.m_92852_(body(text));
    }

    /**
     * Drops characters from the end one at a time until the prefix plus '…' fits; when nothing
     * fits, the result is an empty string, not a lone ellipsis.
     */
    public static String clip(String text, int width) {
        if (width <= 0) return "";
        if (width(text) <= width) return text;
        // Each step measures the text again, so the cost grows with string length.
        int end = text.length();
        while (end > 0 && width(text.substring(0, end) + "…") > width) end--;
        return end == 0 ? "" : text.substring(0, end) + "…";
    }

    public static void draw(GuiGraphics graphics, String text, int x, int y, int color) {
        graphics.m_280614_(Minecraft.m_91087_().f_91062_, body(text), x, y, color, false);
    }

    public static void label(GuiGraphics graphics, String text, int x, int y, int width, int color) {
        draw(graphics, clip(text, width), x, y, color);
    }

    public static void scaled(GuiGraphics graphics, String text, int x, int y, int maxWidth, float maxScale,
                              int color, boolean heading) {
        Component component = styled(text, heading ? HEADING : BODY);
        Font font = Minecraft.m_91087_().f_91062_;
        int natural = font.m_92852_(component);
        // Scale only ever shrinks text to fit or grows it up to maxScale: 100 pixels wide in an 80
        // box with maxScale 1.25 gives 0.8.
        float scale = Math.min(maxScale, (float) Math.max(1, maxWidth) / Math.max(1, natural));
        // The text is drawn at the origin after moving to (x, y) and scaling, then the saved
        // transform is restored so later draws are not scaled.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0);
        graphics.m_280168_().m_85841_(scale, scale, 1);
        graphics.m_280614_(font, component, 0, 0, color, false);
        graphics.m_280168_().m_85849_();
    }
}
