// Stand-in for Minecraft's RenderType: only the members this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/**
 * Each factory call builds a new object holding only a name and a texture.
 */
public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType m_110431_(ResourceLocation texture) { return new RenderType("m_110431_", texture); }
    public static RenderType m_110467_(ResourceLocation texture) { return new RenderType("m_110467_", texture); }
    public static RenderType m_110491_(ResourceLocation texture) { return new RenderType("m_110491_", texture); }

    @Override public String toString() { return name + "[" + texture + "]"; }
}
