// Stand-in for Minecraft's TextureManager: only the members this mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    /** A texture not asked for before is made (and kept) on first use. */
    public AbstractTexture m_118506_(ResourceLocation id) { return textures.computeIfAbsent(id, key -> new AbstractTexture() { }); }
}
