/*
 * Poses the arms of a SimpleEnemyMod unit model on the client while the unit holds an LRTactical
 * melee weapon. apply resolves a style name for the held weapon and reads the unit's swing
 * progress for the frame. It then drives each arm angle through curve, a three-phase interpolation
 * between windup, strike and recovery values. Style names containing knife, dagger or karambit,
 * and those containing axe, select different angle sets.
 */
package com.ixrefen.compat.client;

import com.ixrefen.compat.MeleeStyles;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

/**
 * Client-only arm poses for NPCs swinging LRTactical melee weapons.
 *
 * <p>Weapons from the "cs2_wt" namespace are left unposed.
 */
public final class NpcMeleePose {
    private NpcMeleePose() {
    }

    /**
     * Piecewise-linear over swing progress: windup to strike over 0 to 0.30, strike to recover
     * over 0.30 to 0.55, recover back to windup over 0.55 to 1. Example: value 0.15 with windup
     * -1.40 and strike -2.30 gives -1.40 + (-0.90 * 0.5) = -1.85. Zero or below returns windup.
     */
    private static float curve(float value, float windup, float strike, float recover) {
        if (value <= 0F) return windup;
        if (value < 0.30F) return windup + (strike - windup) * value / 0.30F;
        if (value < 0.55F) return strike + (recover - strike) * (value - 0.30F) / 0.25F;
        return recover + (windup - recover) * (value - 0.55F) / 0.45F;
    }

    public static void apply(ModelPart root, Entity entity, float ageInTicks) {
        // Only live units are posed, and a running hurt animation takes precedence over the swing
        // pose.
        if (!(entity instanceof AbstractUnit unit) || !unit.m_6084_()) return;
        if (unit.hurtAnimationState.m_216984_()) return;

        ItemStack held = unit.m_21205_();
        IMeleeWeapon weapon = IMeleeWeapon.of(held);
        if (weapon == null) return;
        String weaponId = weapon.getId(held).toString();
        if (weaponId.startsWith("cs2_wt:")) return;

        // Mapped weapons use the path of their MeleeStyles id as the style; others fall back to a
        // category derived from the weapon id string.
        String type = MeleeStyles.mapped(held)
                ? MeleeStyles.id(held).m_135815_()
                : MeleeStyles.category(weaponId, false);
        // The model must contain a unit part with rightArm and leftArm children.
        ModelPart body = root.m_171324_("unit");
        ModelPart rightArm = body.m_171324_("rightArm");
        ModelPart leftArm = body.m_171324_("leftArm");
        // The fraction passed to m_21324_ is ageInTicks minus f_19797_, clamped to the range 0 to
        // 1.
        float swing = unit.m_21324_(Math.max(0F,
                Math.min(1F, ageInTicks - unit.f_19797_)));
        // These are substring matches, so any style containing axe counts as heavy, pickaxe
        // included.
        boolean lightBlade = type.contains("knife") || type.contains("dagger")
                || type.contains("karambit");
        boolean heavyBlunt = type.contains("axe");
        // Right arm carries the weapon through windup, strike and recovery.
        rightArm.f_104203_ = curve(swing, lightBlade ? -0.96F : -1.40F,
                heavyBlunt ? -2.85F : -2.30F, lightBlade ? -1.15F : -0.30F);
        rightArm.f_104204_ = curve(swing, lightBlade ? 0.08F : 0.24F,
                heavyBlunt ? 0.12F : 0.80F, lightBlade ? -0.35F : -0.65F);
        rightArm.f_104205_ = curve(swing, 0.08F, -0.20F,
                lightBlade ? 0.22F : 0.50F);
        // Light blades are one-handed, so the left arm stays at rest for them.
        leftArm.f_104203_ = lightBlade ? 0F : curve(swing, -1.60F,
                heavyBlunt ? -2.60F : -2.20F, -0.50F);
        leftArm.f_104204_ = lightBlade ? 0F : curve(swing, 0.65F, 0.60F, 0.15F);
        // Left arm roll is a fixed offset that is not animated.
        leftArm.f_104205_ = lightBlade ? 0F : -0.12F;
    }
}
