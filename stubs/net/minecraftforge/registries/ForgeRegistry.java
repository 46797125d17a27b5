// Stand-in for Forge's registry implementation: a view over a vanilla MappedRegistry, so both see the same entries.
package net.minecraftforge.registries;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final MappedRegistry<V> registry;

    ForgeRegistry(MappedRegistry<V> registry) { this.registry = registry; }

    synchronized void register(ResourceLocation name, V value) { registry.register(name, value); }

    @Override
    public synchronized V getValue(ResourceLocation key) { return registry.m_7745_(key); }

    @Override
    public synchronized ResourceLocation getKey(V value) { return registry.m_7981_(value); }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) { return registry.m_7804_(key); }

    /**
     * Returns a copy taken at call time, unlike Forge's live unmodifiable view, so names
     * registered later are not in it.
     */
    @Override
    public synchronized Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(new LinkedHashSet<>(registry.entries().keySet())); }
}
