// Stand-in for Minecraft's WorldGenRegion: the level view given to chunk generation steps.
package net.minecraft.server.level;

public class WorldGenRegion {
    private final ServerLevel level;

    public WorldGenRegion(ServerLevel level) { this.level = level; }

    public ServerLevel m_6018_() { return level; }
}
