// Stand-in for Minecraft's RenderSystem: only the members this mod calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import org.joml.Matrix4f;

/** No GL: the state calls only store what the code can read back. */
public final class RenderSystem {
    private static Thread renderThread;
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final float[] shaderFogColor = {0.0F, 0.0F, 0.0F, 0.0F};
    private static final Matrix4f projectionMatrix = new Matrix4f();
    private static final Matrix4f modelViewMatrix = new Matrix4f();
    private static boolean depthTest;
    private static boolean cull = true;
    private static boolean depthMask = true;

    /**
     * renderThread is never set in this stub, so this is always false and assertOnRenderThread
     * always throws, unlike Minecraft, where the thread that initialises rendering passes.
     */
    public static boolean isOnRenderThread() { return Thread.currentThread() == renderThread; }

    public static void assertOnRenderThread() {
        if (!isOnRenderThread()) throw new IllegalStateException("Rendersystem called from wrong thread");
    }

    /**
     * Minecraft defers this call to the render thread when it is made from another thread; this
     * stub stores the color at once.
     */
    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() { return shaderColor; }

    public static void setShaderFogColor(float red, float green, float blue, float alpha) {
        shaderFogColor[0] = red;
        shaderFogColor[1] = green;
        shaderFogColor[2] = blue;
        shaderFogColor[3] = alpha;
    }

    public static float[] getShaderFogColor() { return shaderFogColor; }

    public static Matrix4f getProjectionMatrix() { return projectionMatrix; }

    public static Matrix4f getModelViewMatrix() { return modelViewMatrix; }

    public static void enableBlend() { GlStateManager._enableBlend(); }

    public static void disableBlend() { GlStateManager._disableBlend(); }

    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcRgb, GlStateManager.DestFactor dstRgb,
            GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
        blendFuncSeparate(srcRgb.value, dstRgb.value, srcAlpha.value, dstAlpha.value);
    }

    public static void blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        GlStateManager._blendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
    }

    public static void enableDepthTest() { depthTest = true; }

    public static void disableDepthTest() { depthTest = false; }

    public static void enableCull() { cull = true; }

    public static void disableCull() { cull = false; }

    public static void depthMask(boolean mask) { depthMask = mask; }
}
