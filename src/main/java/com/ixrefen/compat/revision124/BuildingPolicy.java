/*
 * Models a building as a rectangle of chunks and decides when a point in it is protected from a
 * player: protects first tests the footprint, then small buildings protect their whole area while
 * large ones protect only points near the player.
 */
package com.ixrefen.compat.revision124;

import java.util.Locale;

public final class BuildingPolicy {
    private BuildingPolicy() {}

    public record Footprint(int minX, int minZ, int width, int depth) {
        public boolean contains(double x, double z) {
            // Block to chunk coordinate; floor keeps negatives right, e.g. x=-1 gives -0.0625,
            // which floors to chunk -1.
            int cx = (int) Math.floor(x / 16);
            int cz = (int) Math.floor(z / 16);
            return cx >= minX && cz >= minZ && cx < minX + width && cz < minZ + depth;
        }
    }

    public static Footprint footprint(int centerX,int centerZ,int offsetX,int offsetZ,int w,int h) {
        return new Footprint(centerX - offsetX, centerZ - offsetZ, Math.max(1,w), Math.max(1,h));
    }

    public static boolean large(Footprint f, int floors, String kind) {
        String type = kind == null ? "" : kind.toLowerCase(Locale.ROOT);
        // Any footprint of more than one chunk is large, whatever its floors or kind.
        return f.width()*f.depth() > 1 || floors >= 4 || type.contains("hospital") || type.contains("mall") || type.contains("plaza") || type.contains("skyscraper");
    }

    public static boolean protects(Footprint f, int floors, String kind, double sx, double sy, double sz, double px, double py, double pz) {
        if (!f.contains(sx,sz)) return false;
        if (!large(f,floors,kind)) return true;
        double dx=sx-px, dy=sy-py, dz=sz-pz;
        // 256 is 16 squared, so large buildings protect points strictly within 16 blocks.
        return dx*dx+dy*dy+dz*dz < 256;
    }
}
