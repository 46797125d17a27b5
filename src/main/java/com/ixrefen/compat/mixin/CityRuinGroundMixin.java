/*
 * Changes Lost Cities ruin generation for the "riverton_afterfall_v4" profile. A head injection on
 * generateRuins stops the method outright for chunks without a building. Otherwise a redirect on
 * the method's first getRegion call lets CityTerrainPolicy rewrite each sampled noise value from
 * the chunk's ground level, floor count and ruin height. Because the cancel happens at the head,
 * the redirect never runs for street chunks of that profile.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.CityTerrainPolicy;

import mcjty.lostcities.varia.NoiseGeneratorPerlin;
import mcjty.lostcities.worldgen.LostCityTerrainFeature;
import mcjty.lostcities.worldgen.lost.BuildingInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LostCityTerrainFeature.class, remap = false)
public abstract class CityRuinGroundMixin {

    @Inject(method = "generateRuins(Lmcjty/lostcities/worldgen/lost/BuildingInfo;)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$preserveStreet(BuildingInfo info, CallbackInfo callback) {
        // The profile name is matched exactly; any other profile, or a chunk with a building,
        // falls through to the original method.
        if ("riverton_afterfall_v4".equals(info.profile.getName()) && !info.hasBuilding) {
            callback.cancel();
        }
    }

    @Redirect(method = "generateRuins(Lmcjty/lostcities/worldgen/lost/BuildingInfo;)V",
            at = @At(value = "INVOKE",
                    target = "Lmcjty/lostcities/varia/NoiseGeneratorPerlin;getRegion([DDDIIDDD)[D",
                    ordinal = 0),
            require = 1)
    private double[] afterfall$aboveGround(NoiseGeneratorPerlin noise, double[] buffer,
                                           double x, double z, int sizeX, int sizeZ,
                                           double scaleX, double scaleY, double scaleZ,
                                           BuildingInfo info) {
        double[] result = noise.getRegion(buffer, x, z, sizeX, sizeZ, scaleX, scaleY, scaleZ);
        // The original noise is still sampled first so the buffer is filled, and when
        // CityTerrainPolicy declines, that sample is returned untouched.
        if (!CityTerrainPolicy.applies(info.profile.getName(), info.hasBuilding)) {
            return result;
        }
        // Each element is replaced in place, so the returned array holds only policy-adjusted
        // values.
        for (int i = 0; i < result.length; i++) {
            result[i] = CityTerrainPolicy.noise(
                    info.getCityGroundLevel(), info.getNumFloors(), info.ruinHeight, result[i]);
        }
        return result;
    }
}
