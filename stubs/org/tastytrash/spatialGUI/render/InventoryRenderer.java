// Stand-in for Spatial GUI's InventoryRenderer: only the recipe-book state this mod resets.
package org.tastytrash.spatialGUI.render;

public class InventoryRenderer {
    private Boolean recipeBookOpen;

    public void resetRecipeBookState() { recipeBookOpen = null; }
}
