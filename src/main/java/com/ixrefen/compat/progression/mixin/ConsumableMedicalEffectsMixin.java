/*
 * Wraps the m_5634_ and m_7292_ calls in ConsumableItem.applyEffects in MedicalContext.with,
 * passing the using entity and the consumable stack. Code reached from those calls can then tell
 * which user and item caused them. Each call keeps its original target and arguments.
 */
package com.ixrefen.compat.progression.mixin;

import com.ixrefen.compat.progression.effects.MedicalContext;

import me.xjqsh.lrtactical.item.ConsumableItem;
import me.xjqsh.lrtactical.item.index.ConsumableIndex;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = ConsumableItem.class, remap = false)
public abstract class ConsumableMedicalEffectsMixin {

    /**
     * After the redirected call's own arguments come applyEffects' parameters, and that is how
     * user and consumable reach this method. Target is the entity being healed.
     */
    @Redirect(method = "applyEffects(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lme/xjqsh/lrtactical/item/index/ConsumableIndex;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_5634_(F)V"), require = 1)
    private void afterfall$heal(LivingEntity target, float amount, LivingEntity user, ItemStack consumable, ConsumableIndex index) {
        MedicalContext.with(user, consumable, () -> {
            // MedicalContext.with expects a value, so this void call is followed by returning
            // null.
            target.m_5634_(amount);
            return null;
        });
    }

    @Redirect(method = "applyEffects(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lme/xjqsh/lrtactical/item/index/ConsumableIndex;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"), require = 1)
    private boolean afterfall$effect(LivingEntity target, MobEffectInstance effect, LivingEntity user, ItemStack consumable, ConsumableIndex index) {
        // The boolean from m_7292_ is passed back through with, so applyEffects still receives it.
        return MedicalContext.with(user, consumable, () -> target.m_7292_(effect));
    }
}
