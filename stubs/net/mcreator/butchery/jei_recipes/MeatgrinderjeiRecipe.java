// Stand-in for Butchery's MeatgrinderjeiRecipe: only its shared recipe Type instance.
package net.mcreator.butchery.jei_recipes;

import net.minecraft.world.item.crafting.RecipeType;

public class MeatgrinderjeiRecipe {
    public static class Type implements RecipeType<MeatgrinderjeiRecipe> {
        public static final Type INSTANCE = new Type();

        private Type() {
        }
    }
}
