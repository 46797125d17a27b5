/*
 * Lets CityStyleIndex answer the city style lookup in Lost Cities' City class and keeps the index
 * tied to that class's cache. The target is named by string and marked @Pseudo, so this mixin is
 * skipped rather than failing when the class is absent. The lookup handler takes over only when
 * CityStyleIndex.supports accepts the dimension and profile. The cleanCache handler clears the
 * index before City's own cache is cleaned.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.city.CityStyleIndex;

import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.lost.cityassets.CityStyle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "mcjty.lostcities.worldgen.lost.City", remap = false)
public abstract class CityStyleIndexMixin {

    @Inject(method = "getCityStyleInt(Lmcjty/lostcities/varia/ChunkCoord;"
                    + "Lmcjty/lostcities/worldgen/IDimensionInfo;"
                    + "Lmcjty/lostcities/config/LostCityProfile;)"
                    + "Lmcjty/lostcities/worldgen/lost/cityassets/CityStyle;",
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void afterfall$indexedCenters(ChunkCoord seed, IDimensionInfo dimension,
                                                 LostCityProfile profile,
                                                 CallbackInfoReturnable<CityStyle> callback) {
        // When supports is false no return value is set, so the original getCityStyleInt computes
        // the style.
        if (CityStyleIndex.supports(dimension, profile)) {
            callback.setReturnValue(CityStyleIndex.style(seed, dimension, profile));
        }
    }

    @Inject(method = "cleanCache()V", at = @At("HEAD"), require = 1)
    private static void afterfall$clearIndex(CallbackInfo callback) {
        // Clearing on every cleanCache keeps indexed styles from outliving City's own cache.
        CityStyleIndex.clear();
    }
}
