// Stand-in for Minecraft's ChunkGenerator: only its type is checked.
package net.minecraft.world.level.chunk;

public abstract class ChunkGenerator {
}
