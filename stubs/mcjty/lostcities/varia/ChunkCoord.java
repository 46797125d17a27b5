// Stand-in for Lost Cities' ChunkCoord: only the members this mod calls.
package mcjty.lostcities.varia;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record ChunkCoord(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
    public ChunkCoord offset(int dx, int dz) {
        return new ChunkCoord(dimension, chunkX + dx, chunkZ + dz);
    }
}
