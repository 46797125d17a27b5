// Stand-in for Minecraft's Tier: only the members this mod uses.
package net.minecraft.world.item;

public interface Tier {
}
