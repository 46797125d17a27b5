// Stand-in for Minecraft's Style: colour, click event and font of a piece of text (null = inherited).
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.resources.ResourceLocation;

public final class Style {
    public static final ResourceLocation DEFAULT_FONT = new ResourceLocation("default");
    public static final Style f_131099_ = new Style(null, null, null);

    /**
     * Only three values are kept, while Minecraft's Style also has formatting flags, hover event
     * and insertion.
     */
    private final TextColor color;
    private final ClickEvent clickEvent;
    private final ResourceLocation font;

    private Style(TextColor color, ClickEvent clickEvent, ResourceLocation font) {
        this.color = color;
        this.clickEvent = clickEvent;
        this.font = font;
    }

    public TextColor m_131135_() { return color; }
    public ClickEvent getClickEvent() { return clickEvent; }
    public ResourceLocation m_131192_() { return font != null ? font : DEFAULT_FONT; }

    public Style withColor(TextColor color) { return new Style(color, clickEvent, font); }
    public Style m_178520_(int rgb) { return withColor(TextColor.fromRgb(rgb)); }
    public Style m_131142_(ClickEvent event) { return new Style(color, event, font); }
    public Style m_131150_(ResourceLocation font) { return new Style(color, clickEvent, font); }

    /**
     * This tests equality, while Minecraft tests identity with f_131099_, so a rebuilt all-null
     * style counts as empty only here.
     */
    public boolean isEmpty() { return this.equals(f_131099_); }

    // This style over a parent: unset values come from the parent.
    public Style applyTo(Style parent) {
        if (this.isEmpty()) return parent;
        if (parent.isEmpty()) return this;
        return new Style(color != null ? color : parent.color, clickEvent != null ? clickEvent : parent.clickEvent, font != null ? font : parent.font);
    }

    ResourceLocation rawFont() { return font; }

    @Override public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color) && Objects.equals(s.clickEvent, clickEvent) && Objects.equals(s.font, font);
    }

    @Override public int hashCode() { return Objects.hash(color, clickEvent, font); }
    @Override public String toString() { return "Style{color=" + color + ", clickEvent=" + clickEvent + ", font=" + font + "}"; }
}
