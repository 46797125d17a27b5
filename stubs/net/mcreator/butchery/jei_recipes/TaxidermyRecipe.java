// Stand-in for Butchery's TaxidermyRecipe: only its shared recipe Type instance.
package net.mcreator.butchery.jei_recipes;

import net.minecraft.world.item.crafting.RecipeType;

public class TaxidermyRecipe {
    public static class Type implements RecipeType<TaxidermyRecipe> {
        public static final Type INSTANCE = new Type();

        private Type() {
        }
    }
}
