/*
 * Replaces the height lookup that Weather2's WindManager makes inside
 * calculateAverageChunkHeightAround with a call to SafeWind.height. The call passes on the same
 * level, heightmap type and position, and its returned position stands in for the level's answer.
 */
package com.ixrefen.serverwind.mixin;

import com.ixrefen.serverwind.SafeWind;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import weather2.weathersystem.wind.WindManager;

/**
 * Weather2's wind terrain sampling reads the level's heights through SafeWind, which never loads a chunk.
 */
@Mixin(value = WindManager.class, remap = false)
public abstract class WindHeightMixin {
    /**
     * The At names no ordinal, so every matching call in that method is redirected, not only the
     * first.
     */
    @Redirect(method = "calculateAverageChunkHeightAround", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;m_5452_(Lnet/minecraft/world/level/levelgen/Heightmap$Types;Lnet/minecraft/core/BlockPos;)Lnet/minecraft/core/BlockPos;"), remap = false)
    private BlockPos serverwind$height(Level level, Heightmap.Types type, BlockPos pos) { return SafeWind.height(level, type, pos); }
}
