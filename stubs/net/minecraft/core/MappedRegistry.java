// Stand-in for Minecraft's MappedRegistry: a Registry over two maps; the host registers entries.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.IdentityHashMap;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /**
     * Accepts writes at any time; Minecraft's MappedRegistry throws once frozen.
     */
    public T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration of " + id);
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    @Override public T m_7745_(ResourceLocation id) { return byId.get(id); }
    @Override public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }
    public Map<ResourceLocation, T> entries() { return java.util.Collections.unmodifiableMap(byId); }

    @Override public ResourceLocation m_7981_(T value) { return ids.get(value); }
}
