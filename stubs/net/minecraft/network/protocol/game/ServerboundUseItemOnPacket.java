// Stand-in for Minecraft's ServerboundUseItemOnPacket: a player's use of an item on a block hit.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.phys.BlockHitResult;

public class ServerboundUseItemOnPacket implements Packet<ServerGamePacketListener> {
    private final BlockHitResult hit;

    public ServerboundUseItemOnPacket(BlockHitResult hit) { this.hit = hit; }

    public BlockHitResult m_134706_() { return hit; }
}
