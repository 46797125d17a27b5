// Stand-in for Simple Enemy Mod's DynamicEventManager: only the shared cooldown manager.
package net.nekoyuni.SimpleEnemyMod.procedural.events;

import net.minecraft.server.level.ServerPlayer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DynamicEventManager {
    private static final CooldownManager COOLDOWNS = new CooldownManager();

    public static CooldownManager getCooldownManager() { return COOLDOWNS; }

    /** Per-player cooldown, measured in game ticks. */
    public static class CooldownManager {
        private final Map<UUID, Long> until = new ConcurrentHashMap<>();
        private long cooldownTicks = 24000L;

        public boolean isOnCooldown(ServerPlayer player) {
            Long end = until.get(player.m_20148_());
            return end != null && player.m_9236_().m_46467_() < end;
        }

        public void triggerCooldown(ServerPlayer player) {
            until.put(player.m_20148_(), player.m_9236_().m_46467_() + cooldownTicks);
        }
    }
}
