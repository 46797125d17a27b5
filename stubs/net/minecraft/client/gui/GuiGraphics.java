// Stand-in for Minecraft's GuiGraphics: only the members this mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Drawing does nothing; every text drawn through this instance is appended to {@link #drawnText}. */
public class GuiGraphics {
    /** Host-facing: the texts drawn through this instance, in order (strings, tooltips included). */
    public final List<String> drawnText = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics() {
        this(new MultiBufferSource.BufferSource());
    }

    public GuiGraphics(MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    static String plain(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        if (text != null) text.m_13731_((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }

    private int record(Font font, String text, int x) {
        drawnText.add(text);
        return x + (font == null ? 0 : font.m_92895_(text));
    }

    public PoseStack m_280168_() { return pose; }
    public MultiBufferSource.BufferSource m_280091_() { return bufferSource; }

    /**
     * Shape, texture and item draws have empty bodies in this stub, unlike the game, which draws
     * them.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { }
    public void m_280637_(int x, int y, int width, int height, int color) { }

    /**
     * Rectangles are stacked as given. The game intersects each one with the enclosing scissor and
     * applies it to rendering, and neither happens here.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) { scissors.push(new int[] {x1, y1, x2, y2}); }
    public void m_280618_() { scissors.pop(); }

    public void m_280246_(float red, float green, float blue, float alpha) {
        RenderSystem.setShaderColor(red, green, blue, alpha);
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) { }
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) { }
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) { }

    public void m_280203_(ItemStack stack, int x, int y) { }
    public void m_280302_(Font font, ItemStack stack, int x, int y, String text) {
        if (text != null) record(font, text, x);
    }
    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) { }
    /**
     * The tooltip is only recorded as text at mouseX, not drawn in a box beside the cursor as the
     * game does.
     */
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) { record(font, text.getString(), mouseX); }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { return record(font, text, x); }
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return record(font, text.getString(), x); }
    public int m_280430_(Font font, Component text, int x, int y, int color) { return record(font, text.getString(), x); }
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return record(font, plain(text), x); }
    public int m_280648_(Font font, FormattedCharSequence text, int x, int y, int color) { return record(font, plain(text), x); }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        record(font, s, x - (font == null ? 0 : font.m_92895_(s)) / 2);
    }
}
