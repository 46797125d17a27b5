// Stand-in for Simple Enemy Mod's ChunkSafetyEvaluator: chunks marked as player bases, per dimension.
package net.nekoyuni.SimpleEnemyMod.procedural.events.system;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChunkSafetyEvaluator {
    private static final Set<String> BASES = ConcurrentHashMap.newKeySet();

    private static String key(ServerLevel level, BlockPos pos) {
        return level.m_46472_() + "|" + (pos.m_123341_() >> 4) + "|" + (pos.m_123343_() >> 4);
    }

    public static boolean isPlayerBase(ServerLevel level, BlockPos pos) { return BASES.contains(key(level, pos)); }
}
