// Stand-in for Minecraft's RecipeBookComponent: only the members this mod calls.
package net.minecraft.client.gui.screens.recipebook;

public class RecipeBookComponent {
    private boolean visible;

    public boolean m_100385_() { return visible; }
}
