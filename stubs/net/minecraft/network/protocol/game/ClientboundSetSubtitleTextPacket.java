// Stand-in for Minecraft's ClientboundSetSubtitleTextPacket: carries the subtitle text to the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetSubtitleTextPacket(net.minecraft.network.chat.Component text) implements Packet<ClientGamePacketListener> {
}
