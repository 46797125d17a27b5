/*
 * Adds extra spawn data to the flare entity. The writing side sends one byte holding FlareFlight's
 * tier for this entity, and the reading side stores that byte back with FlareFlight.setTier.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.airdrop.FlareFlight;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = "net.mcreator.dyairdrop.entity.FlareEntity", remap = false)
public abstract class FlareProjectileDataMixin implements IEntityAdditionalSpawnData {

    public void writeSpawnData(FriendlyByteBuf buffer) {
        buffer.writeByte(FlareFlight.tier((Entity) (Object) this));
    }

    public void readSpawnData(FriendlyByteBuf buffer) {
        // The readability check leaves the tier untouched when the buffer carries no byte.
        if (buffer.isReadable()) FlareFlight.setTier((Entity) (Object) this, buffer.readByte());
    }
}
