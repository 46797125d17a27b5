package com.ixrefen.compat.mixin.client;

import me.xjqsh.lrtactical.compat.player_animator.PlayerAnimatorIntegration;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Caps the fade of Afterfall melee strike animations at one tick so the strike stays visible.
 */
@Mixin(value = PlayerAnimatorIntegration.class, remap = false)
public abstract class MeleeAttackFadeMixin {
    /**
     * index = 5 selects the last int parameter of the static target, the value this handler
     * returns.
     */
    @ModifyVariable(method = "playAttackAnimation", at = @At("HEAD"), argsOnly = true,
            index = 5)
    private static int afterfall$visibleStrike(int fadeIn, AbstractClientPlayer player, ResourceLocation animation,
            String name, PlayerAnimatorIntegration.AnimationLayer layer, int priority) {
        // Only ids whose m_135827_ equals "afterfall" and whose m_135815_ starts with "melee/" are
        // capped. For example, a fade of 5 becomes 1, while 0 or 1 pass unchanged.
        return animation.m_135827_().equals("afterfall") && animation.m_135815_().startsWith("melee/")
                ? Math.min(fadeIn, 1) : fadeIn;
    }
}
