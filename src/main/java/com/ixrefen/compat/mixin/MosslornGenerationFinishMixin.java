/*
 * Adds a finishing pass to city terrain generation for profiles whose name starts with
 * afterfall_mosslorn_review_. After the terrain feature's generate method ends, the chunk's
 * BuildingInfo is looked up from the provider. Only city chunks are then passed to
 * MosslornOvergrowth.decorate, with the city ground level, the provider's seed and the chunk
 * coordinates. Heightmap.m_64256_ then runs for the chunk over all heightmap types.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.mosslorn.MosslornOvergrowth;

import java.util.EnumSet;

import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.LostCityTerrainFeature;
import mcjty.lostcities.worldgen.lost.BuildingInfo;

import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LostCityTerrainFeature.class, remap = false)
public abstract class MosslornGenerationFinishMixin {
    @Shadow @Final public IDimensionInfo provider;

    @Inject(method = "generate", at = @At("TAIL"), remap = false, require = 1)
    private void afterfall$finishReviewTerrain(WorldGenRegion level, ChunkAccess access, CallbackInfo ignored) {
        // String.valueOf turns a null profile name into "null", which fails the prefix test, so
        // such profiles are skipped.
        if (!String.valueOf(provider.getProfile().getName()).startsWith("afterfall_mosslorn_review_")) return;
        int chunkX = access.m_7697_().f_45578_, chunkZ = access.m_7697_().f_45579_;
        BuildingInfo info = BuildingInfo.getBuildingInfo(new ChunkCoord(provider.getType(), chunkX, chunkZ), provider);
        if (!info.isCity()) return;
        // The final flag is true only when the name also carries the afterfall_mosslorn_review_v7
        // prefix.
        MosslornOvergrowth.decorate(access, info.getCityGroundLevel(), provider.getSeed(), chunkX, chunkZ, level.m_6018_(),
            String.valueOf(provider.getProfile().getName()).startsWith("afterfall_mosslorn_review_v7"));
        // This runs after decorate, so it covers the chunk as decorated, for every Heightmap.Types
        // value.
        Heightmap.m_64256_(access, EnumSet.allOf(Heightmap.Types.class));
    }
}
