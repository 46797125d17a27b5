/*
 * Wraps the temperature function returned by Cold Sweat's BlockTempModifier.calculate in
 * TemperatureBounds.beforeLocalHeat. The flag passed along is true only when the trait is WORLD
 * and the entity's m_9236_().m_46472_() key is Level.f_46428_.
 */
package com.ixrefen.compat.mixin;

import com.ixrefen.compat.TemperatureBounds;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.momosoftworks.coldsweat.api.temperature.modifier.BlockTempModifier;
import com.momosoftworks.coldsweat.api.util.Temperature;

import java.util.function.Function;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = BlockTempModifier.class, remap = false)
public abstract class ColdSweatAmbientBoundsMixin {

    @ModifyReturnValue(method = "calculate", at = @At("RETURN"), remap = false)
    private Function<Double, Double> afterfall$boundAir(Function<Double, Double> original,
                                                        LivingEntity entity,
                                                        Temperature.Trait trait) {
        // The handler receives calculate's own entity and trait arguments after the original
        // return value, so the wrapping can depend on who is being measured.
        return TemperatureBounds.beforeLocalHeat(
                original,
                trait == Temperature.Trait.WORLD
                        && entity.m_9236_().m_46472_() == Level.f_46428_);
    }
}
