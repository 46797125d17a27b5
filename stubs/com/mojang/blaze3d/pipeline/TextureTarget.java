// Stand-in for Minecraft's TextureTarget: only the members this mod calls.
package com.mojang.blaze3d.pipeline;

public class TextureTarget {
    public int f_83915_;
    public int f_83916_;
}
