// Stand-in for tacz_sewv's MineColoniesCompat: colony areas (centre and radius) per dimension.
package com.neoalive.tacz_sewv.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MineColoniesCompat {
    private record Colony(ResourceKey<Level> dimension, int x, int z, int radius) {
    }

    private static final List<Colony> COLONIES = new CopyOnWriteArrayList<>();

    public static boolean inAnyColony(Level level, BlockPos pos) {
        for (Colony colony : COLONIES) {
            if (!colony.dimension().equals(level.m_46472_())) continue;
            long dx = pos.m_123341_() - colony.x(), dz = pos.m_123343_() - colony.z();
            if (dx * dx + dz * dz <= (long) colony.radius() * colony.radius()) return true;
        }
        return false;
    }
}
