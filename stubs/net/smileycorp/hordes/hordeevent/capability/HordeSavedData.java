// Stand-in for Hordes' HordeSavedData: horde events kept per level and player.
package net.smileycorp.hordes.hordeevent.capability;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class HordeSavedData {
    /**
     * Held only in memory, unlike Hordes, which saves it with the world.
     */
    private static final Map<ServerLevel, HordeSavedData> DATA = new WeakHashMap<>();
    private final Map<UUID, HordeEvent> events = new ConcurrentHashMap<>();

    public static synchronized HordeSavedData getData(ServerLevel level) {
        return DATA.computeIfAbsent(level, l -> new HordeSavedData());
    }

    public HordeEvent getEvent(ServerPlayer player) { return events.get(player.m_20148_()); }
}
