// Stand-in for Minecraft's Abilities: only the fields this mod and the entity stand-ins read.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35935_;
    public boolean f_35937_;
}
