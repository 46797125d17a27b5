// Stand-in for Minecraft's BakedQuad: only the members this mod calls.
package net.minecraft.client.renderer.block.model;

public class BakedQuad {
    private final int[] vertices;

    public BakedQuad(int[] vertices) {
        this.vertices = vertices;
    }

    public int[] m_111303_() { return vertices; }
}
