/*
 * Multiplies positive stamina costs passed to ParCoolStamina.consume by StatsEffects.energyCost of
 * the stamina owner before the original method uses them.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.StatsEffects;
import com.alrex.parcool.api.stamina.AbstractLocalStamina;
import com.alrex.parcool.common.stamina.impl.ParCoolStamina;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = ParCoolStamina.class, remap = false)
public abstract class ParkourCostEffectsMixin extends AbstractLocalStamina {
    /**
     * Exists only because extending AbstractLocalStamina, which gives access to owner, requires a
     * constructor for this class to compile.
     */
    protected ParkourCostEffectsMixin(Player owner) {
        super(owner);
    }

    /**
     * A cost of 10 with a factor of 0.8 becomes 8. Zero and negative amounts keep their value.
     */
    @ModifyVariable(method = "consume(D)V", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 1)
    private double afterfall$cost(double amount) {
        // Only positive costs are scaled.
        return amount > 0 ? amount * StatsEffects.energyCost(this.owner) : amount;
    }
}
