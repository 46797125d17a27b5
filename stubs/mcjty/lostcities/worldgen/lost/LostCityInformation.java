// Stand-in for Lost Cities' LostCityInformation: a dimension's chunk info, backed by BuildingInfo.
package mcjty.lostcities.worldgen.lost;

import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCityInformation;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;

public class LostCityInformation implements ILostCityInformation {
    /** Height of one city level in blocks. */
    public static final int FLOOR_HEIGHT = 6;
    private final IDimensionInfo provider;
    private final int groundLevel;

    public LostCityInformation(IDimensionInfo provider, int groundLevel) {
        this.provider = provider;
        this.groundLevel = groundLevel;
    }

    @Override
    public ILostChunkInfo getChunkInfo(int chunkX, int chunkZ) {
        return BuildingInfo.getBuildingInfo(new ChunkCoord(provider.getType(), chunkX, chunkZ), provider);
    }

    @Override
    public int getRealHeight(int level) { return groundLevel + level * FLOOR_HEIGHT; }
}
