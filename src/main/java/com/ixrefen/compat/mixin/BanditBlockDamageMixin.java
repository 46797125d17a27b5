/*
 * Adjusts the block damage that ZBB's BlockDamageCalculator reports. When the breaking mob is a
 * SimpleEnemyMod AbstractUnit, the computed value goes through BanditBreach.damage with true, and
 * that result is returned instead.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.BanditBreach;
import com.tik.zbb.config.ConfigSnapshot;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.block.state.BlockState;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tik.zbb.utilities.BlockDamageCalculator", remap = false)
public abstract class BanditBlockDamageMixin {
    @Inject(method = "getDamageToBlocks", at = @At("RETURN"), cancellable = true)
    private static void afterfall$banditDamage(PathfinderMob entity, BlockState state, ConfigSnapshot config,
                                               CallbackInfoReturnable<Integer> info) {
        // Other PathfinderMobs keep the original value. @Pseudo lets this load even when the ZBB
        // class is absent.
        if (entity instanceof AbstractUnit) {
            info.setReturnValue(BanditBreach.damage(info.getReturnValue(), true));
        }
    }
}
