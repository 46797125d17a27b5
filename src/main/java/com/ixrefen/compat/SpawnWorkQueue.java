/*
 * Defers spawn work into a BurstQueue stamped with the current server tick and drains it at the
 * end of each server tick. The start phase records the time and advances the tick counter. The end
 * phase drains the queue, passing a flag that says the previous tick took over 45 ms. Stopping
 * flushes the queue and refuses new work, and server start and stop reset all static state.
 */
package com.ixrefen.compat;

import java.util.function.BooleanSupplier;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Drains expensive deferred spawn work under a per-server-tick CPU budget. */
@Mod.EventBusSubscriber(modid = "afterfall_compat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpawnWorkQueue {
	private static final BurstQueue QUEUE = new BurstQueue();
	private static boolean executing;
	private static boolean stopping;
	private static long tick;
	private static long started;
	private static long lastDuration;

	private SpawnWorkQueue() {
	}

	public static boolean defer(Object owner, String dimension, double x, double z,
			BooleanSupplier work) {
		// Returns false, with nothing queued, while a deferred task is running or the server is
		// stopping, so work cannot enqueue further work from inside itself.
		if (executing || stopping) return false;
		QUEUE.enqueue(owner, dimension, x, z, tick, () -> {
			executing = true;
			try {
				return work.getAsBoolean();
			} finally {
				// Reset in finally, so a throwing task does not leave defer permanently refusing
				// work.
				executing = false;
			}
		});
		return true;
	}

	@SubscribeEvent
	public static void start(ServerStartedEvent event) {
		QUEUE.clear();
		tick = 0;
		lastDuration = 0;
		executing = false;
		stopping = false;
	}

	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void tick(TickEvent.ServerTickEvent event) {
		if (event.phase == TickEvent.Phase.START) {
			started = System.nanoTime();
			tick++;
			return;
		}
		// 45_000_000 ns is 45 ms. The measured duration spans this tick's start event through the
		// drain.
		if (!stopping) QUEUE.drain(tick, lastDuration > 45_000_000L);
		lastDuration = System.nanoTime() - started;
	}

	@SubscribeEvent(priority = EventPriority.LOW)
	public static void stopping(ServerStoppingEvent event) {
		stopping = true;
		// Set before flushing, so work run during the flush cannot enqueue more work.
		QUEUE.flush();
	}

	@SubscribeEvent
	public static void stop(ServerStoppedEvent event) {
		QUEUE.clear();
		executing = false;
		stopping = false;
	}
}
