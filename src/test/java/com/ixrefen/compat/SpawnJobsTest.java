/*
 * Checks the deferred spawn queue in two ways: SpawnWorkQueue through real server ticks, and
 * BurstQueue through drain calls with explicit tick numbers. Jobs are keyed, so a pending key is
 * not queued twice. One job runs per drain, and a job near a recent start waits. A running job
 * cannot queue more work, and a stop event flushes what remains and refuses new work.
 */
package com.ixrefen.compat;

import example.Host;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppingEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Deferred spawn work drained one job a server tick, held near a recent start, flushed on stop. */
class SpawnJobsTest {
    @TempDir static Path game;
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(game, new PrintStream(OutputStream.nullOutputStream()));
    }

    /** Ticks counted quick: after a tick over 45 ms (a slow or busy machine) the next drain waits for a fifth tick. */
    static void tick(int ticks) throws Exception {
        // lastDuration is reset to 0 by reflection before every tick, so the queue never sees a
        // slow tick and drains each tick.
        java.lang.reflect.Field last = SpawnWorkQueue.class.getDeclaredField("lastDuration");
        last.setAccessible(true);
        for (int i = 0; i < ticks; i++) {
            last.setLong(null, 0);
            host.tick(1);
        }
    }

    @Test
    void deferredWorkRunsUnderTheTickBudget() throws Exception {
        List<String> ran = new ArrayList<>();
        assertTrue(SpawnWorkQueue.defer("wave", "minecraft:overworld", 0, 0, () -> ran.add("wave")));
        // The duplicate still returns true, but its job never runs, as the lists below show.
        assertTrue(SpawnWorkQueue.defer("wave", "minecraft:overworld", 0, 0, () -> ran.add("twice")), "a pending key is not queued twice");
        // near lies 50 blocks along x from the wave that starts at 0, 0, so it is held; far, 500
        // blocks away, runs on the second tick ahead of it.
        assertTrue(SpawnWorkQueue.defer("near", "minecraft:overworld", 50, 0, () -> ran.add("near")));
        assertTrue(SpawnWorkQueue.defer("far", "minecraft:overworld", 500, 0, () -> ran.add("far")));
        tick(1);
        assertEquals(List.of("wave"), ran, "one job a tick");
        tick(1);
        assertEquals(List.of("wave", "far"), ran, "a job near a fresh start waits");
        // Twenty more ticks let the hold on near run out.
        tick(20);
        assertEquals(List.of("wave", "far", "near"), ran);
        boolean[] nested = new boolean[1];
        // The inner defer is called while outer is running, and it returns false.
        SpawnWorkQueue.defer("outer", "minecraft:overworld", 0, 0, () -> nested[0] = SpawnWorkQueue.defer("inner", "x", 0, 0, () -> true));
        SpawnWorkQueue.defer("late", "minecraft:overworld", 0, 0, () -> ran.add("late"));
        tick(1);
        assertFalse(nested[0], "running work cannot queue more");
        // Stopping runs late at once, without another tick.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(host.server));
        assertTrue(ran.contains("late"), "stopping flushes the queue");
        assertFalse(SpawnWorkQueue.defer("after", "minecraft:overworld", 0, 0, () -> true), "no work while stopping");
    }

    @Test
    void busyTicksOnlyDrainEveryFifthTickAndOldJobsRunRegardless() {
        BurstQueue queue = new BurstQueue();
        List<String> ran = new ArrayList<>();
        // The arguments after key and dimension are x, z and the tick the job was queued at; drain
        // takes the current tick and whether that tick is busy.
        queue.enqueue("a", "d", 0, 0, 1, () -> ran.add("a"));
        // Busy at tick 3 nothing runs; busy at tick 5, a fifth tick, job a runs.
        assertFalse(queue.drain(3, true));
        assertTrue(queue.drain(5, true));
        queue.enqueue("b", "d", 10, 0, 6, () -> ran.add("b"));
        // Not busy, yet b waits, because a started at tick 5, two ticks earlier and 10 blocks
        // away.
        assertFalse(queue.drain(7, false), "a start 10 blocks away was 2 ticks ago");
        // At tick 106 job b has waited 100 ticks, so it runs despite the busy flag and although
        // 106 is not a fifth tick.
        assertTrue(queue.drain(106, true), "100 ticks old");
        assertEquals(List.of("a", "b"), ran);
    }
}
