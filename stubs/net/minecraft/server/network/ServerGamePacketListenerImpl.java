// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; sent packets are kept.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    private final MinecraftServer server;
    public ServerPlayer f_9743_;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.f_9743_ = player;
    }

    public void m_9829_(Packet<?> packet) { sent.add(packet); }

    // Host: every packet sent to the client, in order.
    public List<Packet<?>> sentPackets() { return Collections.unmodifiableList(sent); }
}
