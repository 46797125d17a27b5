// Stand-in for Minecraft's Pose enum: only the constants this mod (and the entity stand-ins) use.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, CROUCHING, SWIMMING
}
