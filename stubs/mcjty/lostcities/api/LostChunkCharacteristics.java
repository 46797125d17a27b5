// Stand-in for Lost Cities' LostChunkCharacteristics: only the fields this mod reads and writes.
package mcjty.lostcities.api;

public class LostChunkCharacteristics {
    public MultiPos multiPos;
    public Object multiBuilding;
    public String multiBuildingId;
}
