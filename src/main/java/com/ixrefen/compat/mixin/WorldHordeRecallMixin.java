package com.ixrefen.compat.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Turns off the player-distance recall in World Hordes by zeroing the first
 * constant 6 in tickInfestationSpawns.
 */
@Mixin(targets = "com.worldhordes.mod.horde.HordeManager", remap = false)
public abstract class WorldHordeRecallMixin {

    /**
     * ordinal 0 zeroes only the first int 6 in the method. Any later 6 is left unchanged.
     */
    @ModifyConstant(
        method = "tickInfestationSpawns(J)V",
        constant = @Constant(intValue = 6, ordinal = 0),
        require = 1
    )
    private static int afterfall$disablePlayerDistanceRecall(int ignored) {
        return 0;
    }
}
