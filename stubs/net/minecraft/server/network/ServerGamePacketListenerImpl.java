// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; no client is modelled, so sent packets go nowhere.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    private final MinecraftServer server;
    public ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.f_9743_ = player;
    }

    public void m_9829_(Packet<?> packet) {}
}
