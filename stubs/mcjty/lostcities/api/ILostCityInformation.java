// Stand-in for Lost Cities' ILostCityInformation: only the members this mod calls.
package mcjty.lostcities.api;

public interface ILostCityInformation {
    ILostChunkInfo getChunkInfo(int chunkX, int chunkZ);

    int getRealHeight(int level);
}
