// Stand-in for Minecraft's AbstractTexture: only the members this mod calls.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
    protected boolean blur;
    protected boolean mipmap;

    public void m_117960_(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }
}
