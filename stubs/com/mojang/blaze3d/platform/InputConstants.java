// Stand-in for Minecraft's InputConstants: only the members this mod calls.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int PRESS = GLFW.GLFW_PRESS;
    public static final int KEY_K = GLFW.GLFW_KEY_K;
    public static final int KEY_ESCAPE = GLFW.GLFW_KEY_ESCAPE;
}
