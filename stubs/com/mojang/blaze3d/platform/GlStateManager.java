// Stand-in for Minecraft's GlStateManager: only the members this mod calls.
package com.mojang.blaze3d.platform;

/** No GL: the blend state is only stored. */
public class GlStateManager {
    static boolean blend;
    static final int[] blendFunc = {1, 0, 1, 0};

    public static void _enableBlend() { blend = true; }

    public static void _disableBlend() { blend = false; }

    public static void _blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        blendFunc[0] = srcRgb;
        blendFunc[1] = dstRgb;
        blendFunc[2] = srcAlpha;
        blendFunc[3] = dstAlpha;
    }

    public enum SourceFactor {
        ONE(1),
        SRC_ALPHA(770);

        public final int value;

        SourceFactor(int value) { this.value = value; }
    }

    public enum DestFactor {
        ONE_MINUS_SRC_ALPHA(771);

        public final int value;

        DestFactor(int value) { this.value = value; }
    }
}
