/*
 * At the head of the city generator's getOrCreateDimensionInfo, checks the object reached through
 * m_6018_, m_7726_ and m_8481_. If it is a FlatLevelSource, null is returned and no dimension info
 * is created. Other levels fall through to the original method unchanged.
 */
package com.ixrefen.compat.mixin;

import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.LostCityFeature;

import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.FlatLevelSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LostCityFeature.class, remap = false)
public abstract class LostCitiesFlatWorldMixin {
    @Inject(method = "getOrCreateDimensionInfo", at = @At("HEAD"), cancellable = true)
    private void afterfall$skipCitiesInFlatWorlds(WorldGenLevel level, CallbackInfoReturnable<IDimensionInfo> result) {
        if (level.m_6018_().m_7726_().m_8481_() instanceof FlatLevelSource) result.setReturnValue(null);
    }
}
