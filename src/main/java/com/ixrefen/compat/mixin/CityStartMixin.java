/*
 * Steers Lost Cities spawn selection for the "riverton_afterfall_v4" profile. A head injection on
 * isOutsideBuilding answers from the chunk's own BuildingInfo. A tail injection on setSpawnPoint
 * then changes an integer game rule on the level after the original method has finished. Both
 * handlers check the profile name first, so other profiles run the original code unchanged.
 */
package com.ixrefen.compat.mixin;

import java.util.function.Predicate;

import mcjty.lostcities.setup.ForgeEventHandlers;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.lost.BuildingInfo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.level.LevelEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * For the pack's profile, spawn candidates are city street chunks without a
 * building, and the spawn radius game rule is set to 0 once the spawn is chosen.
 */
@Mixin(value = ForgeEventHandlers.class, remap = false)
public abstract class CityStartMixin {

    @Inject(method = "isOutsideBuilding(Lmcjty/lostcities/worldgen/IDimensionInfo;"
                    + "Lmcjty/lostcities/varia/ChunkCoord;)Z",
            at = @At("HEAD"), cancellable = true, require = 1)
    private void afterfall$cityStreet(IDimensionInfo info, ChunkCoord coord,
                                      CallbackInfoReturnable<Boolean> callback) {
        // Returning early without setting a value lets the original isOutsideBuilding run for
        // other profiles.
        if (!"riverton_afterfall_v4".equals(info.getProfile().getName())) {
            return;
        }
        BuildingInfo building = BuildingInfo.getBuildingInfo(coord, info);
        // Setting a return value also cancels the original; a non-city chunk yields false even
        // when it has no building, so only city street chunks pass.
        callback.setReturnValue(building.isCity() && !building.hasBuilding);
    }

    @Inject(method = "setSpawnPoint(Lnet/minecraftforge/event/level/"
                    + "LevelEvent$CreateSpawnPosition;Lnet/minecraft/server/level/ServerLevel;"
                    + "Lmcjty/lostcities/worldgen/IDimensionInfo;"
                    + "Ljava/util/function/Predicate;Ljava/util/function/Predicate;)V",
            at = @At("TAIL"), require = 1)
    private void afterfall$keepSafeStreet(LevelEvent.CreateSpawnPosition event, ServerLevel level,
                                          IDimensionInfo info, Predicate<BlockPos> blockTest,
                                          Predicate<ChunkCoord> chunkTest,
                                          CallbackInfo callback) {
        // TAIL places this after the original body returns normally, so the spawn search has
        // already run when the rule is changed.
        if ("riverton_afterfall_v4".equals(info.getProfile().getName())) {
            GameRules.IntegerValue radius =
                    level.m_46469_().m_46170_(GameRules.f_46147_);
            // The value 0 is written through m_151489_, which is also given the level's m_7654_
            // value.
            radius.m_151489_(0, level.m_7654_());
        }
    }
}
