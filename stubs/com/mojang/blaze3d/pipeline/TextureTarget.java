// Stand-in for Minecraft's TextureTarget: only the members this mod calls.
package com.mojang.blaze3d.pipeline;

public class TextureTarget {
    public int f_83915_;
    public int f_83916_;

    public TextureTarget(int width, int height) {
        this.f_83915_ = width;
        this.f_83916_ = height;
    }
}
