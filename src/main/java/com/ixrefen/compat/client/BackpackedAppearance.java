/*
 * Draws the "body" part of the wardrobe travel-backpack model layer with a fixed texture, building
 * the part on first draw and caching it in a static field. A client reload listener, registered on
 * the mod bus, clears that field, so the next draw after a resource reload builds it again from
 * the current layer definitions.
 */
package com.ixrefen.compat.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.warbrode.init.WardrobeModLayerDefinitions;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat",
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class BackpackedAppearance {

    /**
     * Null until the first draw and again after each reload; only draw and the reload listener
     * touch it.
     */
    private static ModelPart model;
    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "wardrobe", "textures/entities/travel_backpack.png");

    private BackpackedAppearance() {
    }

    public static void draw(PoseStack stack, MultiBufferSource buffers, int light) {
        if (model == null) {
            model = Minecraft.m_91087_().m_167973_()
                    .m_171103_(WardrobeModLayerDefinitions.TRAVEL_BACKPACK)
                    .m_171324_("body");
        }
        model.m_104306_(stack, buffers.m_6299_(RenderType.m_110431_(TEXTURE)),
                light, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    @SubscribeEvent
    public static void registerReload(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(
                (ResourceManagerReloadListener) manager -> model = null);
    }
}
