// Stand-in for Minecraft's TextureManager: only the members this mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    /** Host-facing. */
    public void register(ResourceLocation id, AbstractTexture texture) { textures.put(id, texture); }

    /** A texture not asked for before is made (and kept) on first use. */
    public AbstractTexture m_118506_(ResourceLocation id) { return textures.computeIfAbsent(id, key -> new AbstractTexture() { }); }
}
