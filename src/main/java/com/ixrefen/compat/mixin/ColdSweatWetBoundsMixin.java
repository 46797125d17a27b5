/*
 * Passes the result of each CSMath.shrink(DD)D call inside WaterTempModifier.calculate through
 * TemperatureBounds.wet before calculate uses it. No ordinal is given, so every matching call in
 * that method is bounded. The handler sees only the shrunk value, not calculate's arguments.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.TemperatureBounds;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.momosoftworks.coldsweat.api.temperature.modifier.WaterTempModifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = WaterTempModifier.class, remap = false)
public abstract class ColdSweatWetBoundsMixin {

    @ModifyExpressionValue(method = "calculate",
            at = @At(value = "INVOKE",
                    target = "Lcom/momosoftworks/coldsweat/util/math/CSMath;"
                            + "shrink(DD)D",
                    remap = false),
            remap = false)
    private double afterfall$boundWet(double value) {
        return TemperatureBounds.wet(value);
    }
}
