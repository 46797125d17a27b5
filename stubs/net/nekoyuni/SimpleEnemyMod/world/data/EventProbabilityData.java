// Stand-in for Simple Enemy Mod's EventProbabilityData: per-player event tick counters.
package net.nekoyuni.SimpleEnemyMod.world.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventProbabilityData {
    private final Map<String, Integer> tickCounters = new ConcurrentHashMap<>();

    public void resetTickCounterForPlayer(String uuid) { tickCounters.put(uuid, 0); }
}
