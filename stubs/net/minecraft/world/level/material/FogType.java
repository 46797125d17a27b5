// Stand-in for Minecraft's FogType: only the constant this mod reads.
package net.minecraft.world.level.material;

public enum FogType {
    NONE
}
