// Stand-in for Minecraft's MobSpawnType enum: only the constants this mod uses.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,CHUNK_GENERATION,EVENT
}
