// Stand-in for Lost Cities' City helper: city centers and occupied chunks held in plain maps.
package mcjty.lostcities.worldgen.lost;

import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class City {
    private record Center(float radius, String style) {
    }

    private static final Map<ChunkCoord, Center> CENTERS = new ConcurrentHashMap<>();
    private static final Set<ChunkCoord> OCCUPIED = ConcurrentHashMap.newKeySet();

    public static void registerCityCenter(ChunkCoord coord, float radius, String style) {
        CENTERS.put(coord, new Center(radius, style));
    }

    /**
     * Only coordinates passed to registerCityCenter count, and provider is ignored; Lost Cities
     * derives centers from the seed and profile.
     */
    public static boolean isCityCenter(ChunkCoord coord, IDimensionInfo provider) {
        return CENTERS.containsKey(coord);
    }

    public static float getCityRadius(ChunkCoord coord, IDimensionInfo provider) {
        Center center = CENTERS.get(coord);
        return center == null ? 0.0F : center.radius();
    }

    public static String getCityStyleForCityCenter(ChunkCoord coord, IDimensionInfo provider) {
        Center center = CENTERS.get(coord);
        return center == null ? null : center.style();
    }

    public static boolean isChunkOccupied(IDimensionInfo provider, ChunkCoord coord) {
        return OCCUPIED.contains(coord);
    }
}
