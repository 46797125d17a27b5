// Stand-in for Minecraft's RailShape: the orientations of a rail.
package net.minecraft.world.level.block.state.properties;

public enum RailShape {
    NORTH_SOUTH, EAST_WEST, ASCENDING_EAST, ASCENDING_WEST, ASCENDING_NORTH, ASCENDING_SOUTH,
    SOUTH_EAST, SOUTH_WEST, NORTH_WEST, NORTH_EAST;

    public String m_7912_() { return name().toLowerCase(java.util.Locale.ROOT); }
}
