/*
 * Scales exhaustion added through PlayerThirst.addExhaustion by the player's thirst cost from
 * StatsEffects. Calls made from updateExhaustion are wrapped in ExhaustionContext.fromFood.
 * afterfall$scale reads ExhaustionContext.foodDerived() to tell those calls apart from direct ones
 * and passes that flag on to EffectMath.scaleExhaustion.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.StatsEffects;
import com.ixrefen.compat.progression.effects.EffectMath;
import com.ixrefen.compat.progression.effects.ExhaustionContext;

import dev.ghen.thirst.content.thirst.PlayerThirst;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Thirst Was Taken'a eklenen yorgunluğu oyuncunun susuzluk maliyetine göre ölçekler.
 * `updateExhaustion` içinden gelen çağrılar yiyecek kaynaklı olarak işaretlenir.
 */
@Mixin(value = PlayerThirst.class, remap = false)
public abstract class ThirstEffectsMixin {
    @ModifyVariable(method = "addExhaustion(Lnet/minecraft/world/entity/player/Player;F)V",
            at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 1)
    private float afterfall$scale(float value, Player player, float requestedAmount) {
        boolean derived = ExhaustionContext.foodDerived();
        boolean foodPath = StatsEffects.hasPath(player, "miner_excavator", 2);
        float scaled = EffectMath.scaleExhaustion(value, StatsEffects.thirstCost(player), derived);
        // For a food-derived, positive scaled amount where hasPath(player, "miner_excavator", 2)
        // is true, the value is divided by 0.90; for example, 0.9 becomes 1.0. In every other case
        // the scaled value is returned unchanged.
        return derived && scaled > 0f && foodPath ? (float) (scaled / 0.90) : scaled;
    }

    // updateExhaustion içindeki çağrıyı yiyecek kaynaklı bağlamda çalıştırır.
    @Redirect(method = "updateExhaustion(Lnet/minecraft/world/entity/player/Player;)V",
            at = @At(value = "INVOKE",
                    target = "Ldev/ghen/thirst/content/thirst/PlayerThirst;addExhaustion(Lnet/minecraft/world/entity/player/Player;F)V"),
            require = 1)
    private void afterfall$alreadyScaled(PlayerThirst thirst, Player player, float amount) {
        // Forwards the same player and amount. Any scaling happens in afterfall$scale when
        // addExhaustion runs inside this context.
        ExhaustionContext.fromFood(() -> thirst.addExhaustion(player, amount));
    }
}
