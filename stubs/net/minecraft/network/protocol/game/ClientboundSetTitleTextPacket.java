// Stand-in for Minecraft's ClientboundSetTitleTextPacket: carries the title text to the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitleTextPacket(net.minecraft.network.chat.Component text) implements Packet<ClientGamePacketListener> {
}
