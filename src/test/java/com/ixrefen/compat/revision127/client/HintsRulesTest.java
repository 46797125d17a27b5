/*
 * Unit tests for HintQueue on its own, plus GuidanceSeen against a file in a temporary directory.
 * The offer calls pass an id, a priority and the current tick, and the tests pin down capacity,
 * which waiting hint is cut, show and gap timing, cancel and reset, the cooldown, and how seen ids
 * are stored for each player.
 */
package com.ixrefen.compat.revision127.client;

import com.ixrefen.compat.revision127.HintQueue;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class HintsRulesTest {
    @TempDir
    Path dir;

    /**
     * Calls tick(true) the given number of times and returns the last result, so the value is the
     * state after exactly that many visible ticks; with 0 ticks it returns "".
     */
    static String run(HintQueue queue, int ticks) {
        String shown = "";
        for (int i = 0; i < ticks; i++) shown = queue.tick(true);
        return shown;
    }

    @Test
    void atMostFourWaitAndTheNewestOfTheLowestIsCut() {
        HintQueue queue = new HintQueue();
        assertTrue(queue.offer("a", 20, 0));
        assertTrue(queue.offer("b", 50, 0));
        assertTrue(queue.offer("c", 20, 0));
        assertTrue(queue.offer("d", 40, 0));
        assertFalse(queue.offer("e", 20, 0));
        assertFalse(queue.offer("b", 90, 0));
        assertEquals(4, queue.pending());
        assertEquals("b", queue.tick(true));
        // Waiting offers older than 1200 ticks are dropped on the next offer.
        queue.offer("f", 10, 1_300);
        // a, c and d were offered at tick 0, which is more than 1200 ticks before 1_300, so they
        // are dropped and only f waits.
        assertEquals(1, queue.pending());
    }

    @Test
    void eachHintShows160TicksThenA30TickGapAndHiddenTimeDoesNotCount() {
        HintQueue queue = new HintQueue();
        queue.offer("crouch", 15, 0);
        queue.offer("clothes", 20, 0);
        assertEquals("clothes", run(queue, 100));
        for (int i = 0; i < 500; i++) queue.tick(false);
        assertEquals("clothes", run(queue, 60));
        assertEquals("", run(queue, 1));
        assertEquals("", run(queue, 29));
        assertEquals("crouch", run(queue, 1));
    }

    @Test
    void cancelKeepsAHintSeenResetLetsItShowAgainAndTemperatureCoolsDown() {
        HintQueue queue = new HintQueue();
        queue.offer("clothes", 20, 0);
        run(queue, 1);
        queue.cancel("clothes");
        assertFalse(queue.offer("clothes", 20, 0));
        queue.offer("cold", 80, 100);
        assertEquals("cold", run(queue, 16));
        queue.reset("cold");
        assertEquals("", queue.current());
        assertFalse(queue.offer("cold", 80, 12_099));
        assertTrue(queue.offer("cold", 80, 12_100));
    }

    @Test
    void seenHintsAreKeptPerPlayerAndBadFilesReadAsEmpty() throws Exception {
        Path file = dir.resolve("config/afterfall-guidance.json");
        GuidanceSeen history = new GuidanceSeen(file);
        // With no file yet, a player reads as having seen nothing.
        assertFalse(history.seen("p1").iterator().hasNext());
        history.mark("p1", "cold");
        // An empty id is not kept: p1 reads back as only "cold" after the file is read again.
        history.mark("p1", "");
        history.mark("p2", "crouch");
        GuidanceSeen reread = new GuidanceSeen(file);
        assertEquals(List.of("cold"), List.copyOf((java.util.Collection<String>) reread.seen("p1")));
        assertEquals(List.of("crouch"), List.copyOf((java.util.Collection<String>) reread.seen("p2")));
        // A player mapped to a number instead of a list reads as empty rather than failing.
        Files.writeString(file, "{\"p1\": 3}");
        assertFalse(new GuidanceSeen(file).seen("p1").iterator().hasNext());
    }
}
