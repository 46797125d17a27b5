// Stand-in for tacz_sewv's AmbientSpawnGate: chunks where ambient spawns are blocked, per dimension.
package com.neoalive.tacz_sewv.spawn;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AmbientSpawnGate {
    private static final Set<String> BLOCKED = ConcurrentHashMap.newKeySet();

    private static String key(Level level, BlockPos pos) {
        return level.m_46472_() + "|" + (pos.m_123341_() >> 4) + "|" + (pos.m_123343_() >> 4);
    }

    public static boolean allowsAt(Level level, BlockPos pos) { return !BLOCKED.contains(key(level, pos)); }
}
