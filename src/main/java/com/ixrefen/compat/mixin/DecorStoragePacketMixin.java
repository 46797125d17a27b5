package com.ixrefen.compat.mixin;

import com.ixrefen.compat.DecorStorageRay;

import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Widens the per-axis limit on how far a use-item-on hit point may lie from
 * the block center, from 1.0000001 to 1.5000001, when the hit is a valid
 * storage decor ray.
 */
@Mixin(value = ServerGamePacketListenerImpl.class, remap = false)
public abstract class DecorStoragePacketMixin {

    /**
     * Player of this listener, passed to the ray check.
     */
    @Shadow
    public ServerPlayer f_9743_;

    /**
     * Only occurrences 1 to 3 of the constant are widened; occurrence 0 keeps 1.0000001. require =
     * 3 makes loading fail unless all three are found.
     */
    @ModifyConstant(method = "m_6371_(Lnet/minecraft/network/protocol/game/"
                                     + "ServerboundUseItemOnPacket;)V",
            constant = {
                    @Constant(doubleValue = 1.0000001D, ordinal = 1),
                    @Constant(doubleValue = 1.0000001D, ordinal = 2),
                    @Constant(doubleValue = 1.0000001D, ordinal = 3)
            },
            require = 3)
    private double afterfall$acceptRealDecorSurface(double original,
                                                     ServerboundUseItemOnPacket packet) {
        // On each call, all three limits either widen together or all keep the original value.
        return DecorStorageRay.validPacketPoint(f_9743_, packet.m_134706_())
                ? 1.5000001D : original;
    }
}
