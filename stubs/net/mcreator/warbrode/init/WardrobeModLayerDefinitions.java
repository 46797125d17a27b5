// Stand-in for Wardrobe's WardrobeModLayerDefinitions: the model layer ids this mod bakes.
package net.mcreator.warbrode.init;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class WardrobeModLayerDefinitions {
    public static final ModelLayerLocation BLACK_SCARF = new ModelLayerLocation(new ResourceLocation("warbrode", "black_scarf"), "main");
    public static final ModelLayerLocation BACKPACK = new ModelLayerLocation(new ResourceLocation("warbrode", "backpack"), "main");
    public static final ModelLayerLocation TRAVEL_BACKPACK = new ModelLayerLocation(new ResourceLocation("warbrode", "travel_backpack"), "main");
    public static final ModelLayerLocation LARGE_BACKPACK = new ModelLayerLocation(new ResourceLocation("warbrode", "large_backpack"), "main");
}
