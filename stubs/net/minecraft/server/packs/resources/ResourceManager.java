// Stand-in for Minecraft's ResourceManager: the loaded resource packs (only passed along by this mod).
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
