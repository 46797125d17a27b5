// Stand-in for Lost Cities' ILostChunkInfo: only the members this mod calls.
package mcjty.lostcities.api;

public interface ILostChunkInfo {
    boolean isCity();

    String getBuildingType();

    MultiBuildingInfo getMultiBuildingInfo();

    int getCityLevel();

    int getNumFloors();

    RailChunkType getRailType();

    int getRailLevel();

    record MultiBuildingInfo(int offsetX, int offsetZ, int w, int h) {
    }
}
