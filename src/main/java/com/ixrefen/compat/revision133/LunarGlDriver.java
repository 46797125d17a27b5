/*
 * Implements LunarStateSync.Driver against live OpenGL. Each getter queries GL or RenderSystem for
 * one piece of state, and the matching setter writes it back. Flag indices are 0 blend, 1 depth
 * test, 2 cull face and 3 depth write mask. Factor arrays hold source RGB, destination RGB, source
 * alpha and destination alpha, equation arrays hold RGB then alpha, and color arrays hold RGBA.
 */
package com.ixrefen.compat.revision133;

import com.mojang.blaze3d.systems.RenderSystem;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;

/** Reads and writes the OpenGL state tracked by LunarStateSync. */
public final class LunarGlDriver implements LunarStateSync.Driver {
    /**
     * Shared single instance; the driver holds no state of its own.
     */
    public static final LunarGlDriver INSTANCE = new LunarGlDriver();

    private LunarGlDriver() {
    }

    @Override
    public boolean flag(int index) {
        // The depth write mask is a GL value rather than a capability, so it is read with
        // glGetBoolean instead of glIsEnabled.
        if (index == 3) return GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        int capability = index == 0 ? GL11.GL_BLEND
                : index == 1 ? GL11.GL_DEPTH_TEST : GL11.GL_CULL_FACE;
        return GL11.glIsEnabled(capability);
    }

    @Override
    public void flagTo(int index, boolean value) {
        // Flags are written through RenderSystem so that its own tracked state stays in step with
        // GL.
        switch (index) {
            case 0 -> { if (value) RenderSystem.enableBlend(); else RenderSystem.disableBlend(); }
            case 1 -> { if (value) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest(); }
            case 2 -> { if (value) RenderSystem.enableCull(); else RenderSystem.disableCull(); }
            case 3 -> RenderSystem.depthMask(value);
            // Only indices 0 to 3 are valid here.
            default -> throw new IllegalArgumentException();
        }
    }

    @Override
    public int[] factors() {
        // The element order matches the parameter order of blendFuncSeparate used in factorsTo.
        return new int[] {GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB), GL11.glGetInteger(GL14.GL_BLEND_DST_RGB),
                GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA), GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA)};
    }

    @Override
    public void factorsTo(int[] value) {
        RenderSystem.blendFuncSeparate(value[0], value[1], value[2], value[3]);
    }

    @Override
    public int[] equations() {
        return new int[] {GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB), GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA)};
    }

    @Override
    public void equationsTo(int[] value) {
        // Equations are written straight to GL, not through RenderSystem.
        GL20.glBlendEquationSeparate(value[0], value[1]);
    }

    @Override
    public float[] color() {
        // Returns a copy, so a saved color stays independent of the array that RenderSystem hands
        // out.
        return RenderSystem.getShaderColor().clone();
    }

    @Override
    public void colorTo(float[] value) {
        RenderSystem.setShaderColor(value[0], value[1], value[2], value[3]);
    }
}
