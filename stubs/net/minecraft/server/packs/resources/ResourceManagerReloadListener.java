// Stand-in for Minecraft's ResourceManagerReloadListener: reloads directly from the resource manager.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void m_6213_(ResourceManager manager);
}
