// Stand-in for ZBB's BlockStorages: per-level block damage held in a map.
package com.tik.zbb.blockstorage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.HashMap;

public class BlockStorages {
    public static final DamageManager DAMAGE_MANAGER = new DamageManager();

    public static class DamageManager {
        private final Map<Level, Map<BlockPos, Integer>> damage = new WeakHashMap<>();

        public synchronized int getTotalBlockDamage(Level level, BlockPos pos) {
            Map<BlockPos, Integer> map = damage.get(level);
            return map == null ? 0 : map.getOrDefault(pos, 0);
        }

        public synchronized void addBlockDamage(Level level, BlockPos pos, int amount) {
            damage.computeIfAbsent(level, l -> new HashMap<>()).merge(pos, amount, Integer::sum);
        }

        public synchronized void clearBlockDamage(Level level, BlockPos pos) {
            Map<BlockPos, Integer> map = damage.get(level);
            if (map != null) map.remove(pos);
        }
    }
}
