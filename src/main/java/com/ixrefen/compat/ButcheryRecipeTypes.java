/*
 * Registers three recipe types under the butchery namespace in the game's recipe-type registry
 * during Forge's mod-bus registration event. Each id maps to the shared Type instance of its
 * recipe class, so lookups by these ids resolve to those objects.
 */
package com.ixrefen.compat;

import net.mcreator.butchery.jei_recipes.MeatgrinderjeiRecipe;
import net.mcreator.butchery.jei_recipes.PestleandmortarrecipetypeRecipe;
import net.mcreator.butchery.jei_recipes.TaxidermyRecipe;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ButcheryRecipeTypes {
    private ButcheryRecipeTypes() {}

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        // The callback runs only for the recipe-type registry key, so all three ids are registered
        // inside it.
        event.register(ForgeRegistries.Keys.RECIPE_TYPES, helper -> {
            helper.register(new ResourceLocation("butchery", "taxidermy"), TaxidermyRecipe.Type.INSTANCE);
            helper.register(new ResourceLocation("butchery", "meatgrinderjei"), MeatgrinderjeiRecipe.Type.INSTANCE);
            helper.register(new ResourceLocation("butchery", "pestleandmortarrecipetype"), PestleandmortarrecipetypeRecipe.Type.INSTANCE);
        });
    }
}
