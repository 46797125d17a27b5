/*
 * On the client mod bus, adds a RaiderAccessoryLayer to the renderers of three SimpleEnemy unit
 * types and to every player skin renderer, through a mixin accessor. The layer filters entities
 * itself, so on skin renderers it returns early for anything that is neither a unit nor a corpse
 * dummy.
 */
package com.ixrefen.compat.client;

import com.ixrefen.compat.mixin.client.RendererLayerAccess;

import java.util.List;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** Attaches the raider accessory layer to the SimpleEnemy unit renderers and the player skin renderers. */
@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class RaiderAccessoryLayers {
	@SubscribeEvent
	public static void add(EntityRenderersEvent.AddLayers event) {
		for (String path : List.of("ruunit", "usunit", "pmcunit")) {
			LivingEntityRenderer renderer =
					event.getRenderer((EntityType) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("simpleenemymod", path)));
			// A type with no renderer in this event is skipped instead of failing.
			if (renderer != null)
				((RendererLayerAccess) renderer).afterfall$addLayer(new RaiderAccessoryLayer((RenderLayerParent) renderer));
		}
		for (String skin : event.getSkins()) {
			LivingEntityRenderer renderer = event.getSkin(skin);
			if (renderer != null)
				((RendererLayerAccess) renderer).afterfall$addLayer(new RaiderAccessoryLayer((RenderLayerParent) renderer));
		}
	}
}
