// Stand-in for Minecraft's Registry: ids of registered entries.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    // The id the value was registered under, or null if it is not registered.
    ResourceLocation m_7981_(T value);

    // The value registered under the id, or null.
    T m_7745_(ResourceLocation id);

    boolean m_7804_(ResourceLocation id);
}
