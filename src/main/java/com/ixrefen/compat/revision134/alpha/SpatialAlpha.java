/*
 * Switches OpenGL blending to an alpha-accumulating mode while a capture callback runs, and to a
 * premultiplied-alpha mode while a present callback runs, restoring the earlier blend factors
 * after each. capture also raises a shared nesting counter that the blend mixins read through
 * capturing() to rewrite blend calls made inside the callback.
 */
package com.ixrefen.compat.revision134.alpha;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

public final class SpatialAlpha {
    /**
     * Count of nested capture calls in progress; only capture changes it, and capture asserts it
     * is on the render thread.
     */
    private static int depth;

    private SpatialAlpha() {
    }

    /**
     * Blend calls from other threads are left alone because the render-thread check fails for
     * them.
     */
    public static boolean capturing() {
        return depth > 0 && RenderSystem.isOnRenderThread();
    }

    public static void capture(Runnable runnable) {
        RenderSystem.assertOnRenderThread();
        // Reads the live GL state so the finally block puts back exactly the enable flag and
        // factors that were in effect.
        boolean wasEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        int sourceRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        int targetRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        int sourceAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        int targetAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        depth++;
        try {
            RenderSystem.enableBlend();
            // With these factors, a colour c at alpha a drawn over transparent black leaves c·a in
            // RGB and a in alpha. A second layer at a = 0.5 over alpha 0.5 gives 0.5 + 0.5·0.5 =
            // 0.75.
            RenderSystem.blendFuncSeparate(
                    GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                    GlStateManager.SourceFactor.ONE,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA
            );
            runnable.run();
        } finally {
            // The counter drops before the restore so that the disableBlend below is not cancelled
            // by the capture mixin.
            depth--;
            RenderSystem.blendFuncSeparate(sourceRgb, targetRgb, sourceAlpha, targetAlpha);
            if (wasEnabled) {
                RenderSystem.enableBlend();
            } else {
                RenderSystem.disableBlend();
            }
        }
    }

    /**
     * A source factor of ONE for RGB expects colour already multiplied by alpha, as a capture
     * produces. This overload leaves the state changed.
     */
    public static void present() {
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA
        );
    }

    public static void present(Runnable runnable) {
        int sourceRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        int targetRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        int sourceAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        int targetAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        try {
            present();
            runnable.run();
        } finally {
            RenderSystem.blendFuncSeparate(sourceRgb, targetRgb, sourceAlpha, targetAlpha);
        }
    }
}
