/*
 * A static list shared by all callers holds screen-space rectangles recorded by paper. onPaper
 * transforms a point by the current pose and tests it against them. paperInk and ink recolor text.
 * The list only grows until clear is called and ignores new entries past 256, so clear must run
 * between passes. Every pose-based query returns early or false while UiTheme is inactive.
 */
package com.ixrefen.compat.revision134;

import com.ixrefen.compat.revision133.UiTheme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.joml.Vector3f;

// Tracks where paper surfaces were painted on screen and darkens
// grayish text colors into ink so they stay readable on them.
public final class Readability {
    /**
     * Half-open bounds: the left and top edges count as inside, the right and bottom edges do not.
     */
    private record Surface(float x1, float y1, float x2, float y2) {
        boolean contains(float x, float y) {
            return x >= x1 && y >= y1 && x < x2 && y < y2;
        }
    }

    private static final List<Surface> paper = new ArrayList<>();

    public static void clear() {
        paper.clear();
    }

    // Records the transformed screen-space bounds of a paper surface, up to 256 of them.
    public static void paper(GuiGraphics graphics, int x, int y, int width, int height) {
        if (!UiTheme.active() || width <= 0 || height <= 0) return;
        Matrix4f pose = graphics.m_280168_().m_85850_().m_252922_();
        // Both corners go through the pose matrix so translated or scaled drawing is stored in
        // screen coordinates. min and max reorder them if the transform flips an axis.
        var a = pose.transformPosition(new Vector3f(x, y, 0.0f));
        var b = pose.transformPosition(
                new Vector3f(x + width, y + height, 0.0f)
        );
        if (paper.size() < 256) paper.add(new Surface(
                Math.min(a.x, b.x),
                Math.min(a.y, b.y),
                Math.max(a.x, b.x),
                Math.max(a.y, b.y)
        ));
    }

    public static boolean onPaper(GuiGraphics graphics, int x, int y) {
        if (!UiTheme.active()) return false;
        var point = graphics.m_280168_().m_85850_().m_252922_()
                .transformPosition(new Vector3f(x, y, 0.0f));
        // Newest surface first. Any hit returns true, so the order affects only how soon the loop
        // stops.
        for (int i = paper.size() - 1; i >= 0; i--) {
            if (paper.get(i).contains(point.x, point.y)) return true;
        }
        return false;
    }

    // Saturated colors are kept; near-gray ones become the ink color with their alpha.
    public static int paperInk(int color) {
        int red = (color >> 16) & 0xff;
        int green = (color >> 8) & 0xff;
        int blue = color & 0xff;
        // Spread between the largest and smallest channel decides. 0xff808080 has spread 0 and
        // becomes 0xff1d2923, while 0xffff5555 has spread 170 and is kept.
        if (Math.max(red, Math.max(green, blue)) - Math.min(red, Math.min(green, blue)) > 28) {
            return color;
        }
        int alpha = color >>> 24;
        // An alpha of 0 is treated as opaque: 0x00a0a0a0 becomes 0xff1d2923.
        if (alpha == 0) alpha = 0xff;
        return alpha << 24 | 0x1d2923;
    }

    public static FormattedCharSequence ink(FormattedCharSequence text) {
        // Returns a lazy sequence that rewalks text on each visit. Characters whose style has a
        // color get paperInk of it with the alpha byte masked off. Uncolored styles pass through.
        return sink -> text.m_13731_((index, style, codePoint) -> {
            TextColor color = style.m_131135_();
            return sink.m_6411_(
                    index,
                    color == null ? style : style.m_178520_(paperInk(color.m_131265_()) & 0xffffff),
                    codePoint
            );
        });
    }

    private Readability() {}
}
