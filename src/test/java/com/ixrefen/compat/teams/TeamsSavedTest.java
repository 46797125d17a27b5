/*
 * Checks that the team ledger survives on disk and is left untouched when the file cannot be read.
 * The shared boot logs Steve in, creates the team Keepers by command and stops the host. Each test
 * then opens a new MinecraftServer over a folder, so whatever it reads comes only from disk. The
 * first test reads the saved world back. The second plants a four-byte file where the ledger lives
 * and checks four things: the ledger reports itself unavailable, a team request answers the client
 * with a notice, saving leaves the bytes alone, and serializing throws.
 */
package com.ixrefen.compat.teams;

import com.ixrefen.compat.teams.client.TeamsClient;
import com.mojang.authlib.GameProfile;
import example.Host;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The ledger saved in the world folder, read back after a restart, and left alone when unreadable. */
class TeamsSavedTest {
    @TempDir
    static Path game;
    static Host host;
    static UUID steve;

    @BeforeAll
    static void boot() throws Exception {
        // Chat and log output go to a null stream, since no test here inspects it.
        host = Host.boot(game, new PrintStream(OutputStream.nullOutputStream()));
        // Steve's UUID, which later becomes the key for the leader, the member map and the
        // broken-world player.
        steve = host.login("Steve").m_20148_();
        host.type("/afterfall_team create Keepers");
        // The first test expects the team to be on disk under game/world once stop returns.
        host.stop();
    }


    @Test
    void ledgerIsReadBackAfterARestart() {
        // A fresh server over the folder the booted host used, so the team can only come from the
        // saved file.
        TeamsData data = TeamsData.get(new MinecraftServer(game.resolve("world")).m_129783_());
        assertTrue(data.available());
        TeamLedger.Team team = data.ledger.teamOf(steve);
        assertEquals("Keepers", team.name());
        assertEquals(steve, team.leader());
        assertEquals("Steve", team.members().get(steve));
        // Serializing into an empty tag shows the schema number written with the ledger: 1.
        assertEquals(1, data.m_7176_(new CompoundTag()).m_128451_("schema"));
    }

    @Test
    void unreadableFileIsKeptAndTheLedgerTurnsReadOnly() throws Exception {
        Path world = game.resolve("broken");
        // A separate world folder, so the good save under world is not touched.
        Files.createDirectories(world.resolve("data"));
        byte[] junk = {1, 2, 3, 4};
        // Written before any server opens this world, so the first read of the ledger meets these
        // bytes.
        Files.write(world.resolve("data/afterfall_teams.dat"), junk);
        MinecraftServer server = new MinecraftServer(world);
        // Steve's own UUID, so a readable ledger would have had a team for him.
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(steve, "Steve"));
        server.m_6846_().addPlayer(player);
        // Routes the reply of the request below to the local client, whose state is read by
        // reflection afterwards.
        NetworkRegistry.setLocalClient(player);
        TeamsService.request(player, 2, "Keepers", 0);
        TeamsData data = TeamsData.get(server.m_129783_());
        assertFalse(data.available());
        assertNull(data.ledger.teamOf(steve));
        // state is a private static field, so it is read through reflection with access forced
        // open.
        var field = TeamsClient.class.getDeclaredField("state");
        field.setAccessible(true);
        assertEquals("afterfall.locale149.47d697a930efea", ((TeamSnapshot) field.get(null)).notice());
        // Even after m_77762_ and a full saveAll, the file must still hold exactly the four
        // planted bytes.
        data.m_77762_();
        server.saveAll();
        assertArrayEquals(junk, Files.readAllBytes(world.resolve("data/afterfall_teams.dat")));
        // A read-only ledger refuses to produce a tag at all instead of writing an empty one.
        assertThrows(IllegalStateException.class, () -> data.m_7176_(new CompoundTag()));
    }
}
