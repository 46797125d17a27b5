/*
 * Targets three unit model classes and, at the tail of their animation setup method, hands the
 * model root, the entity and ageInTicks to NpcMeleePose.apply. Injecting at the tail means the
 * model's own animation has already set its part transforms, so whatever apply sets is what gets
 * rendered for that frame.
 */
package com.ixrefen.compat.mixin.client;

import com.ixrefen.compat.client.NpcMeleePose;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;
import net.nekoyuni.SimpleEnemyMod.entity.client.pmc_unit.PmcUnitModel;
import net.nekoyuni.SimpleEnemyMod.entity.client.ru_unit.RUunitModel;
import net.nekoyuni.SimpleEnemyMod.entity.client.us_unit.USunitModel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Applies the melee pose after the unit models have set up their animation.
@Mixin(value = {RUunitModel.class, USunitModel.class, PmcUnitModel.class}, remap = false)
public abstract class NpcMeleePoseMixin {
    // Shadows the root accessor that each targeted model must declare; the call resolves to the
    // target's own method.
    @Shadow(remap = false)
    public abstract ModelPart m_142109_();

    @Inject(
            method = "m_6973_(Lnet/minecraft/world/entity/Entity;FFFFF)V",
            at = @At("TAIL"), require = 1)
    private void afterfall$pose(Entity entity, float limbSwing,
                                float limbSwingAmount, float ageInTicks, float netHeadYaw,
                                float headPitch, CallbackInfo ci) {
        // limbSwing, the head angles and limbSwingAmount are not passed on; only ageInTicks is.
        NpcMeleePose.apply(m_142109_(), entity, ageInTicks);
    }
}
