// Stand-in for Forge's PacketDistributor: the PLAYER target the mod sends to.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/**
 * Only PLAYER exists in this stub, while Forge's PacketDistributor also offers targets such as ALL
 * and SERVER.
 */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(this, input); }

    public static final class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Supplier<?> input;

        PacketTarget(PacketDistributor<?> distributor, Supplier<?> input) {
            this.distributor = distributor;
            this.input = input;
        }

        public PacketDistributor<?> getDistributor() { return distributor; }

        public Object getInput() { return input.get(); }
    }
}
