/*
 * Runs after BuildingInfo.initMultiBuildingSection has filled the chunk characteristics, and edits
 * them in place. Each chunk of a building is checked in its own call, and every one of them
 * derives the same footprint from its MultiPos offset. Two profile families skip the check for
 * chunks that City.isChunkOccupied reports as unoccupied.
 */
package com.ixrefen.compat.mixin;

import mcjty.lostcities.api.LostChunkCharacteristics;
import mcjty.lostcities.api.MultiPos;
import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import mcjty.lostcities.worldgen.lost.City;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reverts a multi-cell building to a single chunk when any of its cells is not raw city or carries a highway.
 */
@Mixin(value = BuildingInfo.class, remap = false, priority = 900)
public abstract class MultiBuildingHighwayGuardMixin {
    @Inject(method = "initMultiBuildingSection", at = @At("RETURN"), remap = false, require = 1)
    private static void afterfall$rejectUnsafeMultibuilding(LostChunkCharacteristics characteristics,
            ChunkCoord coord, IDimensionInfo provider, LostCityProfile profile,
            CallbackInfo callback) {
        MultiPos pos = characteristics.multiPos;
        if (pos == null || !pos.isMulti()) return;
        // Covers one fixed profile name and any name starting with afterfall_mosslorn_review_. For
        // these, an unoccupied chunk keeps whatever layout was chosen.
        boolean rollbackTrials = "jdoe_afterfall_v4".equals(profile.getName())
                || String.valueOf(profile.getName()).startsWith("afterfall_mosslorn_review_");
        if (rollbackTrials && !City.isChunkOccupied(provider, coord)) return;
        // Example: with pos x = 1, z = 0, w = 2, h = 2, base is this chunk offset by (-1, 0). The
        // loop then tests the offsets (0,0), (0,1), (1,0) and (1,1) from base, which covers the
        // whole footprint, including this chunk.
        ChunkCoord base = coord.offset(-pos.x(), -pos.z());
        for (int x = 0; x < pos.w(); x++) for (int z = 0; z < pos.h(); z++) {
            ChunkCoord cell = base.offset(x, z);
            if (!BuildingInfo.isCityRaw(cell, provider, profile) || BuildingInfo.hasHighway(cell, provider, profile)) {
                // Position, building and id are reset together, and the first failing cell ends
                // the check.
                characteristics.multiPos = MultiPos.SINGLE;
                characteristics.multiBuilding = null;
                characteristics.multiBuildingId = null;
                return;
            }
        }
    }
}
