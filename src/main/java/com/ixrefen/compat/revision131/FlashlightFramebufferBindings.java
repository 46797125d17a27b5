/*
 * Queries the read and draw framebuffer bindings separately, runs the allocation, then rebinds
 * both in a finally block, so the caller's bindings come back even when the allocation throws or
 * binds another framebuffer.
 */
package com.ixrefen.compat.revision131;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/** Keeps the read and draw framebuffer bindings across the flashlight bloom's texture allocation. */
public final class FlashlightFramebufferBindings {
    public static void aroundAllocation(Runnable allocation) {
        int read = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int draw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        try {
            allocation.run();
        } finally {
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, read);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, draw);
        }
    }

    private FlashlightFramebufferBindings() {
    }
}
