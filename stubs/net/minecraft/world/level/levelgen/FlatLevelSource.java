// Stand-in for Minecraft's FlatLevelSource: the superflat generator; only its type is checked.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.chunk.ChunkGenerator;

public class FlatLevelSource extends ChunkGenerator {
}
