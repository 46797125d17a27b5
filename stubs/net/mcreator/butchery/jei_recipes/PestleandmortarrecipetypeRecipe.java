// Stand-in for Butchery's PestleandmortarrecipetypeRecipe: only its shared recipe Type instance.
package net.mcreator.butchery.jei_recipes;

import net.minecraft.world.item.crafting.RecipeType;

public class PestleandmortarrecipetypeRecipe {
    public static class Type implements RecipeType<PestleandmortarrecipetypeRecipe> {
        public static final Type INSTANCE = new Type();

        private Type() {
        }
    }
}
