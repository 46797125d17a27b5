/*
 * Registers the flashlight layer on the client mod bus. When flashlightmod is loaded, each player
 * skin renderer gets a GunFlashlightLayer added through the RendererLayerAccess accessor, built
 * with the context's item-in-hand renderer.
 */
package com.ixrefen.compat.client;

import com.ixrefen.compat.mixin.client.RendererLayerAccess;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GunFlashlightLayers {
    private GunFlashlightLayers() {
    }

    @SubscribeEvent
    public static void add(EntityRenderersEvent.AddLayers layers) {
        // GunFlashlightLayer calls flashlightmod classes, so it is only constructed when that mod
        // is present.
        if (!ModList.get().isLoaded("flashlightmod")) {
            return;
        }
        for (String skin : layers.getSkins()) {
            // Skins whose renderer is not a PlayerRenderer are left unchanged.
            if (layers.getSkin(skin) instanceof PlayerRenderer renderer) {
                ((RendererLayerAccess) renderer).afterfall$addLayer(
                        new GunFlashlightLayer(renderer, layers.getContext().m_234598_()));
            }
        }
    }

}
