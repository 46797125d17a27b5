package com.ixrefen.compat.revision124;

/** Checks for a loaded, dry, open standing spot with a sturdy floor and a dry solid roof 2 to 18 blocks above. */
public final class RoomGeometry {
    public record Cell(boolean dry, boolean empty, boolean sturdy){}
    public interface Probe {boolean loaded(int chunkX, int chunkZ);Cell read(int x,int y,int z);}
    private static boolean open(Cell cell){return cell!=null&&cell.dry&&cell.empty;}

    public static boolean inside(Probe probe,int x,int y,int z){
        // Every chunk touched by x±1 and z±1 must be loaded. For example, x=16 spans chunks
        // 15>>4=0 to 17>>4=1.
        for(int cx=(x-1)>>4;cx<=(x+1)>>4;cx++)for(int cz=(z-1)>>4;cz<=(z+1)>>4;cz++)if(!probe.loaded(cx,cz))return false;
        if(!open(probe.read(x,y,z))||!open(probe.read(x,y+1,z)))return false;
        Cell floor=probe.read(x,y-1,z);if(floor==null||!floor.dry||!floor.sturdy)return false;
        // The first dry, non-empty cell is the roof. Wet solid cells are skipped, and an
        // unreadable cell fails the check.
        for(int dy=2;dy<=18;dy++){Cell cell=probe.read(x,y+dy,z);if(cell==null)return false;if(cell.dry&&!cell.empty)return true;}
        return false;
    }
    private RoomGeometry(){}
}
