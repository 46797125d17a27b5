// Stand-in for ZBB's ConfigSnapshot: the config values this mod reads, plus the mob filter and health scale the utilities use.
package com.tik.zbb.config;

import net.minecraft.resources.ResourceLocation;

import java.util.Set;

public record ConfigSnapshot(Game game, Set<ResourceLocation> mobFilter, float blockHealthMultiplier) {
    public record Game(Ai ai) {
    }

    public record Ai(Tactics tactics) {
    }

    public record Tactics(boolean clearObstaclesToTarget) {
    }
}
