/*
 * Overrides LivingEntity.m_21259_ for entities sleeping in one of two doomsday_decoration beds.
 * The handler reads the sleeping position from m_21257_, then looks up the block state there and
 * that block's registry id. It returns m_122424_ of the state's
 * HorizontalDirectionalBlock.f_54117_ value only when the id matches and the state has that
 * property. Every other case returns without a value, so the original m_21259_ runs.
 */
package com.ixrefen.compat.mixin;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * For doomsday_decoration beds, the sleeping direction is the opposite of
 * the bed block's facing. Other beds keep vanilla behavior.
 */
@Mixin(LivingEntity.class)
public abstract class DoomsdayBedOrientationMixin {

    @Inject(method = "m_21259_", at = @At("HEAD"),
            cancellable = true, remap = false)
    private void afterfall$useDoomsdayBedOrientation(
            CallbackInfoReturnable<Direction> callback) {
        LivingEntity self = (LivingEntity) (Object) this;
        Optional<BlockPos> sleepingPos = self.m_21257_();
        // An entity with no sleeping position is left to the original method.
        if (sleepingPos.isEmpty()) {
            return;
        }

        BlockPos position = sleepingPos.get();
        BlockState state = self.m_9236_().m_8055_(position);
        ResourceLocation id = BuiltInRegistries.f_256975_
                .m_7981_(state.m_60734_());
        // A block with no registry id is also left to the original.
        if (id == null) {
            return;
        }

        String key = id.toString();
        // The id string is compared exactly, so "doomsday_decoration:medical_bed" matches but any
        // other block from that namespace does not.
        boolean doomsdayBed =
                "doomsday_decoration:bed".equals(key)
                        || "doomsday_decoration:medical_bed".equals(key);
        // Checking the property before reading it ensures m_61143_ is only called on states that
        // carry it.
        if (!doomsdayBed
                || !state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
            return;
        }

        Direction facing = state.m_61143_(HorizontalDirectionalBlock.f_54117_);
        callback.setReturnValue(facing.m_122424_());
    }
}
