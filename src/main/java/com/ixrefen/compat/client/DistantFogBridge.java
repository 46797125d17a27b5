/*
 * Records the terrain fog range and colour whenever the overworld renders without a shader pack,
 * then pushes them into Distant Horizons' far fog so LOD terrain fades like vanilla terrain.
 * captureFog alone writes the shared static fields and the active flag. LodFog is bound once to
 * the DH before-fog event and only reads them. Each terrain fog event clears active first, so any
 * failed check leaves the DH fog unchanged until a later event succeeds.
 */
package com.ixrefen.compat.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.enums.rendering.EDhApiFogFalloff;
import com.seibel.distanthorizons.api.enums.rendering.EDhApiHeightFogMixMode;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBeforeFogRenderEvent;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiCancelableEventParam;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiMutableFogRenderParam;

import dev.imb11.fog.config.FogConfig;

import java.awt.Color;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Captures the vanilla overworld terrain fog range and colour and applies them to
 * Distant Horizons' far fog.
 */
@Mod.EventBusSubscriber(modid = "afterfall_compat", value = Dist.CLIENT)
public final class DistantFogBridge {
    private static boolean registered;
    private static boolean active;
    private static float near;
    private static float far;
    private static float handoff;
    private static float red;
    private static float green;
    private static float blue;
    private static Color color;

    private DistantFogBridge() { }

    /**
     * Lowest priority, with canceled events received, means this sees the fog values after every
     * other listener has changed them.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void captureFog(ViewportEvent.RenderFog event) {
        if (event.getMode() != FogRenderer.FogMode.FOG_TERRAIN) {
            return;
        }
        active = false;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Only the overworld with fog type NONE qualifies, and only with both mods loaded, the fog
        // mod enabled for the overworld, and no shader pack in use.
        if (level == null || !Level.f_46428_.equals(level.m_46472_()) || event.getType() != FogType.NONE
                || !ModList.get().isLoaded("distanthorizons") || !ModList.get().isLoaded("fog")
                || FogConfig.getInstance().disableMod
                || FogConfig.getInstance().disabledDimensions.contains("minecraft:overworld")
                || (ModList.get().isLoaded("oculus") && IrisApi.getInstance().isShaderPackInUse())) {
            return;
        }

        near = event.getNearPlaneDistance();
        far = event.getFarPlaneDistance();
        // Rejects a non-finite far plane, a negative near plane or an empty range, any of which
        // would make the percentages and the density meaningless.
        if (!Float.isFinite(far) || near < 0.0F || far <= near) {
            return;
        }

        // Vanilla render distance in blocks, where DH takes over.
        handoff = Minecraft.m_91087_().f_91066_.m_231984_().m_231551_() * 16.0F;
        float[] shaderColor = RenderSystem.getShaderFogColor();
        // A new Color is built only when a component changes, so LodFog reuses the same object
        // across frames.
        if (color == null || red != shaderColor[0] || green != shaderColor[1] || blue != shaderColor[2]) {
            red = shaderColor[0];
            green = shaderColor[1];
            blue = shaderColor[2];
            color = new Color(unit(red), unit(green), unit(blue));
        }
        active = true;

        if (!registered) {
            DhApi.events.bind(DhApiBeforeFogRenderEvent.class, new LodFog());
            registered = true;
        }
    }

    /**
     * java.awt.Color's float constructor throws for components outside 0 to 1, so each one is
     * clamped first.
     */
    private static float unit(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * Returns sqrt(-ln(1 - s)) / f, where f is the distance's fraction of the start-to-end range,
     * clamped to 0.04..0.98, and s is the smoothstep 3f² - 2f³. The clamp keeps f away from 0,
     * where 0/0 would occur, and away from 1, where the logarithm diverges. Example: start 0, end
     * 200 and distance 100 give f 0.5, s 0.5, depth 0.693 and density 0.833 / 0.5 = 1.665.
     */
    static float density(float start, float end, float distance) {
        float orientedFactor = Math.max(0.04F, Math.min(0.98F, (distance - start) / (end - start)));
        double requiredDepth = -Math.log1p(-(double) (orientedFactor * orientedFactor
                * (3.0F - 2.0F * orientedFactor)));
        return (float) (Math.sqrt(requiredDepth) / orientedFactor);
    }

    private static final class LodFog extends DhApiBeforeFogRenderEvent {
        private boolean logged;

        @Override
        public void beforeRender(DhApiCancelableEventParam<EventParam> event) {
            // Changes nothing until captureFog has set active, DH configs exist, and the event is
            // not already canceled.
            if (!active || DhApi.Delayed.configs == null || event.isEventCanceled()) {
                return;
            }

            // DH's start and end are fractions of its own radius in blocks: fog from 32 to 192
            // blocks with a 512-block radius gives 0.0625 and 0.375.
            float lodDistance = (DhApi.Delayed.configs.graphics().chunkRenderDistance().getValue()) * 16.0F;
            // A zero or negative radius would divide by zero in the percentages below.
            if (lodDistance <= 0.0F) {
                return;
            }

            DhApiMutableFogRenderParam fog = event.value.getFogRenderParam();
            fog.setFogColor(color);
            fog.setHeightFogMixingMode(EDhApiHeightFogMixMode.SPHERICAL);
            fog.setFarFogFalloff(EDhApiFogFalloff.EXPONENTIAL_SQUARED);
            fog.setFarFogMinThickness(0.0F);
            fog.setFarFogMaxThickness(1.0F);
            fog.setFarFogStartPercent(near / lodDistance);
            fog.setFarFogEndPercent(far / lodDistance);
            // Density matched to the vanilla fog opacity at the handoff distance.
            fog.setFarFogDensity(density(near, far, handoff));

            // The message prints once per LodFog instance, and the registered flag ensures only
            // one instance is ever bound.
            if (!logged) {
                System.out.printf("[Afterfall fog] LOD fog bridge active (%.0f-%.0f blocks; DH radius %.0f)%n",
                        near, far, lodDistance);
                logged = true;
            }
        }
    }
}
