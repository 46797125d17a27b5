/*
 * Boots one Host, logs Steve in, closes the stats client and clears the screen, then drives the
 * emote guard with host ticks on the shared local player. Both tests reuse that player, so each
 * one leaves it with no emote playing, no aiming progress and the input flag cleared.
 */
package com.ixrefen.compat.client.emotes;

import static org.junit.jupiter.api.Assertions.*;

import com.tacz.guns.api.entity.IGunOperator;
import example.Host;
import io.github.kosmx.emotes.executor.emotePlayer.IEmotePlayer;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import net.minecraft.client.player.LocalPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Emotes stopped by conflicting actions on the client tick, and owning the gun pose while they play. */
class EmoteJobsTest {
    @TempDir
    static Path game;
    static Host host;
    static LocalPlayer.Modded local;

    @BeforeAll
    static void boot() throws Exception {
        host = Host.boot(game, new PrintStream(OutputStream.nullOutputStream()));
        host.login("Steve");
        local = (LocalPlayer.Modded) host.client.f_91074_;
        com.ixrefen.compat.progression.client.StatsClient.close();
        host.client.m_91152_(null);
    }

    @Test
    void aConflictingActionStopsTheEmoteAndTheEmoteOwnsThePose() {
        // After three ticks the emote is running and EmoteActionGuard reports that it owns the gun
        // pose.
        local.playEmote(new IEmotePlayer() {}, false);
        host.tick(3);
        assertTrue(EmoteActionGuard.ownsPose(local));
        // Aiming a gun stops it at once.
        ((IGunOperator.State) IGunOperator.fromLivingEntity(local)).setSynAimingProgress(0.5F);
        host.tick(1);
        assertFalse(local.isPlayingEmote());
        assertFalse(EmoteActionGuard.ownsPose(local));
        ((IGunOperator.State) IGunOperator.fromLivingEntity(local)).setSynAimingProgress(0F);
    }

    @Test
    void inputStopsOnlyFromTheSecondTickAndNeverAForcedEmote() {
        // This flag stays set for the whole test and is reset at its end: with it set, an unforced
        // emote still plays after two ticks and stops on the third, while an emote started with
        // true keeps playing and has to be stopped by hand.
        local.f_20911_ = true;
        local.playEmote(new IEmotePlayer() {}, false);
        host.tick(2);
        assertTrue(local.isPlayingEmote(), "input on the emote's first ticks is ignored");
        host.tick(1);
        assertFalse(local.isPlayingEmote());
        local.playEmote(new IEmotePlayer() {}, true);
        host.tick(3);
        assertTrue(local.isPlayingEmote());
        local.stopEmote();
        local.f_20911_ = false;
    }
}
