// Stand-in for Minecraft's Difficulty: only the members this mod uses.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL
}
