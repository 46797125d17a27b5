// Stand-in for ZBB's MobStateContext: the mob, level and config a state runs with.
package com.tik.zbb.ai.state;

import com.tik.zbb.config.ConfigSnapshot;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;

public class MobStateContext {
    private final PathfinderMob mob;
    private final ServerLevel level;
    private final ConfigSnapshot configSnapshot;

    public MobStateContext(PathfinderMob mob, ServerLevel level, ConfigSnapshot configSnapshot) {
        this.mob = mob;
        this.level = level;
        this.configSnapshot = configSnapshot;
    }

    public PathfinderMob getMob() { return mob; }

    public ServerLevel getLevel() { return level; }

    public ConfigSnapshot getConfigSnapshot() { return configSnapshot; }
}
