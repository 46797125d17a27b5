// Stand-in for ZBB's MobStateContext: the mob, level and config a state runs with.
package com.tik.zbb.ai.state;

import com.tik.zbb.config.ConfigSnapshot;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;

public class MobStateContext {
    private PathfinderMob mob;
    private ServerLevel level;
    private ConfigSnapshot configSnapshot;

    public PathfinderMob getMob() { return mob; }

    public ServerLevel getLevel() { return level; }

    public ConfigSnapshot getConfigSnapshot() { return configSnapshot; }
}
