/*
 * Drives the player death feed with two real players on a booted host. It checks how a record is
 * attributed when there is no killer, and how a shared queue is trimmed when the cap is 2 and when
 * it is 0.
 */
package com.ixrefen.compat.revision153;

import com.atsuishio.superbwarfare.tools.LivingKillRecord;
import example.Host;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ScreenKillFeedTest {
    @TempDir
    static Path game;

    /** The kill feed shows player deaths only, self-attributed without a living killer, trimmed to its size. */
    @Test
    void playerOnlyKillFeed() throws Exception {
        // The host boots in the temporary folder with its output discarded, and login and join
        // then supply real server players.
        Host host = Host.boot(game, new PrintStream(OutputStream.nullOutputStream()));
        ServerPlayer steve = host.login("Steve");
        ServerPlayer alex = host.join("Alex");
        Queue<LivingKillRecord> queue = new ArrayDeque<>();
        // No killer is passed, so the record names the dying player, Steve, as attacker and
        // carries the empty item constant as its weapon.
        PlayerDeathFeed.offer(queue, 2, null, steve, true, null);
        LivingKillRecord self = queue.peek();
        assertSame(steve, self.getAttacker());
        assertSame(ItemStack.f_41583_, self.getWeapon());
        // With a cap of 2, these two offers would make three records, so the head record, the
        // self-attributed one, must leave.
        PlayerDeathFeed.offer(queue, 2, alex, steve, false, null);
        PlayerDeathFeed.offer(queue, 2, steve, alex, false, null);
        assertEquals(2, queue.size());
        assertSame(alex, queue.peek().getAttacker(), "the oldest record went first");
        PlayerDeathFeed.offer(queue, 0, alex, steve, false, null);
        assertEquals(2, queue.size(), "a feed of size 0 takes nothing");
    }
}
