// Stand-in for Minecraft's RecipeUpdateListener: only the members this mod calls.
package net.minecraft.client.gui.screens.recipebook;

public interface RecipeUpdateListener {
    RecipeBookComponent m_5564_();
}
