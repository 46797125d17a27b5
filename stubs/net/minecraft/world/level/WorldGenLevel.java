// Stand-in for Minecraft's WorldGenLevel: a server level accessor used during generation, with the world seed.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
}
