// Stand-in for Lost Cities' RailChunkType: only the members this mod reads.
package mcjty.lostcities.api;

public enum RailChunkType {
    NONE(false),
    STATION_SURFACE(true),
    STATION_UNDERGROUND(false);

    private final boolean surface;

    RailChunkType(boolean surface) { this.surface = surface; }

    public boolean isSurface() { return surface; }
}
