// Stand-in for Minecraft's PlayerList: the players on the server; the host adds and removes them.
// Each player's data is kept in the world folder's playerdata/<uuid>.dat.
package net.minecraft.server.players;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class PlayerList {
    private final MinecraftServer server;
    private int maxPlayers;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> permissionLevels = new HashMap<>();

    public PlayerList(MinecraftServer server, int maxPlayers) {
        this.server = server;
        this.maxPlayers = maxPlayers;
    }

    // Host: the player joins: his saved data is read back, then he is listed here and added to its level.
    public void addPlayer(ServerPlayer player) {
        if (m_11259_(player.m_20148_()) != null) throw new IllegalStateException("Player already online: " + player.m_20148_());
        File file = dataFile(player);
        try {
            if (file.isFile()) player.m_20258_(NbtIo.m_128937_(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        players.add(player);
        player.m_284548_().allEntities().add(player);
    }

    // Host: the player leaves: his data is saved, and he is removed from this list and from its level.
    public void removePlayer(ServerPlayer player) {
        save(player);
        players.remove(player);
        player.m_284548_().allEntities().remove(player);
    }

    // Writes the player's data, Forge's ForgeData included.
    private void save(ServerPlayer player) {
        File file = dataFile(player);
        try {
            file.getParentFile().mkdirs();
            NbtIo.m_128944_(player.m_20240_(new CompoundTag()), file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // The world is saved: every online player's data with it.
    public void saveAll() {
        for (ServerPlayer p : players) save(p);
    }

    private File dataFile(ServerPlayer player) {
        return server.m_129843_(new LevelResource("playerdata")).resolve(player.m_20148_() + ".dat").toFile();
    }

    // Host: operator permission level (0-4) used for the player's command source.
    public void setPermissionLevel(UUID id, int level) { permissionLevels.put(id, level); }
    public int getPermissionLevel(UUID id) { return permissionLevels.getOrDefault(id, 0); }

    public List<ServerPlayer> m_11314_() { return Collections.unmodifiableList(players); }
    public int m_11310_() { return maxPlayers; }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }
}
