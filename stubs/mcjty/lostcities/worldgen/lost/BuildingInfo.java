// Stand-in for Lost Cities' BuildingInfo: per-chunk city data with only the members this mod uses.
package mcjty.lostcities.worldgen.lost;

import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.RailChunkType;
import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.lost.cityassets.CityStyle;
import mcjty.lostcities.worldgen.lost.cityassets.CompiledPalette;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BuildingInfo implements ILostChunkInfo {
    private static final Map<ChunkCoord, BuildingInfo> INFOS = new ConcurrentHashMap<>();

    public final IDimensionInfo provider;
    public final LostCityProfile profile;
    public boolean isCity;
    public boolean hasBuilding;
    public int ruinHeight;
    public String buildingType;
    public int cityLevel;
    public int cityGroundLevel;
    public int numFloors;
    public RailChunkType railType = RailChunkType.NONE;
    public int railLevel;
    public int highwayXLevel = -1;
    public int highwayZLevel = -1;
    public boolean directStructureAvoidance;
    public MultiBuildingInfo multiBuildingInfo;
    public boolean plannedRoad;
    public CityStyle cityStyle;
    public CompiledPalette compiledPalette = new CompiledPalette();

    public BuildingInfo(ChunkCoord coord, IDimensionInfo provider) {
        this.provider = provider;
        this.profile = provider == null ? null : provider.getProfile();
    }

    /**
     * Creates a chunk's info on first request without computing anything, so its fields keep their
     * defaults until set; Lost Cities fills them from the seed and profile.
     */
    public static BuildingInfo getBuildingInfo(ChunkCoord coord, IDimensionInfo provider) {
        return INFOS.computeIfAbsent(coord, c -> new BuildingInfo(c, provider));
    }

    /**
     * Profile is ignored and the cached flag, false unless set, is returned; Lost Cities works
     * city status out from the profile.
     */
    public static boolean isCityRaw(ChunkCoord coord, IDimensionInfo provider, LostCityProfile profile) {
        return getBuildingInfo(coord, provider).isCity;
    }

    public static boolean hasHighway(ChunkCoord coord, IDimensionInfo provider, LostCityProfile profile) {
        BuildingInfo info = getBuildingInfo(coord, provider);
        return info.highwayXLevel >= 0 || info.highwayZLevel >= 0;
    }

    @Override public boolean isCity() { return isCity; }

    @Override public String getBuildingType() { return buildingType; }

    @Override public MultiBuildingInfo getMultiBuildingInfo() { return multiBuildingInfo; }

    @Override public int getCityLevel() { return cityLevel; }

    @Override public int getNumFloors() { return numFloors; }

    @Override public RailChunkType getRailType() { return railType; }

    @Override public int getRailLevel() { return railLevel; }

    public int getCityGroundLevel() { return cityGroundLevel; }

    public int getHighwayXLevel() { return highwayXLevel; }

    public int getHighwayZLevel() { return highwayZLevel; }

    public boolean hasDirectStructureAvoidance() { return directStructureAvoidance; }

    public boolean isPlannedRoad() { return plannedRoad; }

    public CityStyle getCityStyle() { return cityStyle; }

    public CompiledPalette getCompiledPalette() { return compiledPalette; }
}
