/*
 * Collects overworld chunk coordinates as they load into a BaseCandidateQueue per level, each
 * stamped with a System.nanoTime deadline two seconds ahead. poll hands candidates out with the
 * current time and level::m_7232_. Queues are built lazily with 8192 and all dropped when the
 * server stops, so no level object outlives its server.
 */
package com.ixrefen.compat;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HouseChunkQueue {
    private static final ConcurrentHashMap<ServerLevel, BaseCandidateQueue> queues = new ConcurrentHashMap<>();

    private record Pending(int x, int z, long ready) {}

    // Overworld chunks become candidates two seconds after loading.
    @SubscribeEvent
    public static void load(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || level.m_46472_() != Level.f_46428_) return;
        ChunkPos pos = event.getChunk().m_7697_();
        // The delay uses nanoTime, so it is wall time, not game ticks, and does not stretch when
        // the server lags.
        queues.computeIfAbsent(level, ignored -> new BaseCandidateQueue(8192))
                .offer(pos.f_45578_, pos.f_45579_, System.nanoTime() + 2_000_000_000L);
    }

    public static int[] poll(ServerLevel level) {
        BaseCandidateQueue queue = queues.get(level);
        // Gives null when no chunk has loaded in this level yet, otherwise whatever the queue
        // returns.
        return queue == null ? null : queue.poll(System.nanoTime(), level::m_7232_);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        queues.clear();
    }
}
