/*
 * After PlayerModel's m_6973_ finishes, corpse dummy players get a fixed pose. Six parts are reset
 * with m_233569_. When the entity's m_21205_ stack is a gun per IGun.getIGunOrNull, f_102811_ and
 * f_102812_ both get f_104203_ set to -0.65. Finally each of six paired parts copies its partner's
 * pose through m_104315_. Other entities are not touched.
 */
package com.ixrefen.compat.mixin.client;

import com.tacz.guns.api.item.IGun;

import de.maxhenkel.corpse.entities.DummyPlayer;

import java.util.List;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PlayerModel.class, remap = false, priority = 900)
public abstract class CorpsePoseMixin {
    @Inject(
            method = "m_6973_(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V",
            at = @At("TAIL"),
            require = 1)
    private void afterfall$pose(
            LivingEntity entity,
            float walk,
            float walkScale,
            float age,
            float headYaw,
            float headPitch,
            CallbackInfo info) {
        if (!(entity instanceof DummyPlayer)) {
            return;
        }
        final PlayerModel<?> model = (PlayerModel<?>) (Object) this;
        // Injecting at TAIL lets this reset discard whatever the original method and earlier
        // injections set on these parts.
        for (ModelPart part : List.of(
                model.f_102808_,
                model.f_102810_,
                model.f_102811_,
                model.f_102812_,
                model.f_102813_,
                model.f_102814_)) {
            part.m_233569_();
        }
        // The gun angle is set after the reset so it survives; non-gun stacks keep the fully reset
        // pose.
        if (IGun.getIGunOrNull(entity.m_21205_()) != null) {
            model.f_102812_.f_104203_ = -0.65F;
            model.f_102811_.f_104203_ = -0.65F;
        }
        // Copies run last so paired parts pick up both the reset and any gun angle; copying
        // earlier would leave them with the stale pose.
        model.f_102809_.m_104315_(model.f_102808_);
        model.f_103378_.m_104315_(model.f_102810_);
        model.f_103375_.m_104315_(model.f_102811_);
        model.f_103374_.m_104315_(model.f_102812_);
        model.f_103377_.m_104315_(model.f_102813_);
        model.f_103376_.m_104315_(model.f_102814_);
    }
}
