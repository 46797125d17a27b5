// Stand-in for Minecraft's PlayerList: the players on the server; the host adds and removes them.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private int maxPlayers;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> permissionLevels = new HashMap<>();

    public PlayerList(MinecraftServer server, int maxPlayers) {
        this.server = server;
        this.maxPlayers = maxPlayers;
    }

    // Host: the player joins: listed here and added to its level.
    public void addPlayer(ServerPlayer player) {
        if (m_11259_(player.m_20148_()) != null) throw new IllegalStateException("Player already online: " + player.m_20148_());
        players.add(player);
        player.m_284548_().allEntities().add(player);
    }

    // Host: the player leaves: removed from this list and from its level.
    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        player.m_284548_().allEntities().remove(player);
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
