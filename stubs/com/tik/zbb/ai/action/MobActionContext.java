// Stand-in for ZBB's MobActionContext: the mob, level, config and timers an action works with.
package com.tik.zbb.ai.action;

import com.tik.zbb.config.ConfigSnapshot;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;

public record MobActionContext(PathfinderMob mob, ServerLevel level, ConfigSnapshot configSnapshot, AiTimers aiTimers) {

    public static class AiTimers {
        private long breakCooldownUntil;

        public boolean breakCooldownPassed(long now) { return now >= breakCooldownUntil; }

        public void setBreakCooldownUntil(long until) { breakCooldownUntil = until; }
    }
}
