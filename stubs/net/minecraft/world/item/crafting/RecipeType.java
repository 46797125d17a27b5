// Stand-in for Minecraft's RecipeType: only the members this mod uses.
package net.minecraft.world.item.crafting;

public interface RecipeType<T> {
}
