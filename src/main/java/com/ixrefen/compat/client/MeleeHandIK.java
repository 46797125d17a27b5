package com.ixrefen.compat.client;

import com.ixrefen.compat.MeleeStyles;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Two-handed arm posing for melee weapons outside the first-person frame. */
public final class MeleeHandIK {
    private MeleeHandIK() {
    }

    /**
     * Both inputs are copied before normalizing, so the caller's vectors are left unchanged.
     */
    public static Quaternionf aim(Vector3f from, Vector3f to) {
        return new Quaternionf().rotationTo(new Vector3f(from).normalize(),
                new Vector3f(to).normalize());
    }

    /** Offset along the target direction by the excess over sqrt(101), clamped to [-4, 4]. */
    public static Vector3f supportAdjustment(Vector3f desired) {
        // sqrt(101), about 10.05, is the length of the support arm axis (1, 10, 0) used in apply.
        // A 12-unit target gives an offset of 1.95. A 20-unit target is clamped to 4, and a
        // shorter target gives a negative offset.
        var fixed = (float) Math.sqrt(101.0D);
        return new Vector3f(desired).normalize().mul(
                Math.max(-4.0F, Math.min(4.0F, desired.length() - fixed)));
    }

    /**
     * Clamps the X component of the rotated grip axis to [-0.5, 6.5], keeping
     * the axis length, and rotates the grip so it points along the clamped axis.
     */
    public static Quaternionf constrainGrip(Quaternionf primary) {
        // The main hand's grip axis has length sqrt(82). transform writes into the new vector, not
        // into primary.
        var localAxis = primary.transform(new Vector3f(-1, 9, 0));
        var minX = -0.5F;
        var maxX = 6.5F;
        var clampedX = Math.max(minX, Math.min(maxX, localAxis.x));
        // Already inside the range, so an unchanged copy is returned.
        if (Math.abs(clampedX - localAxis.x) < 0.0001F)
            return new Quaternionf(primary);

        var lateral = (float) Math.sqrt(localAxis.y * localAxis.y + localAxis.z * localAxis.z);
        // An axis almost along X has no Y/Z part to rescale, so it stays as is.
        if (lateral < 0.001F)
            return new Quaternionf(primary);
        // 81 + 1 is the axis length squared, so the length is kept. For clampedX = 6.5 the radius
        // is sqrt(39.75), about 6.30.
        var radius = (float) Math.sqrt(81.0F + 1.0F - clampedX * clampedX);
        var scale = radius / lateral;
        var constrained = new Vector3f(clampedX, localAxis.y * scale, localAxis.z * scale);
        // The correcting rotation is applied after primary, on its result.
        return new Quaternionf().rotationTo(new Vector3f(localAxis).normalize(),
                constrained.normalize()).mul(primary);
    }

    public static void apply(PlayerModel<?> model, LivingEntity entity) {
        // A first-person frame never gets two-handed IK. It returns here after the optional knife
        // forearm pose.
        if (MappedMeleeRenderer.isFirstPersonFrame()) {
            // In first person only the mapped knife gets the neutral forearm.
            if (entity instanceof AbstractClientPlayer
                    && MeleeStyles.mapped(entity.m_21205_())
                    && MeleeStyles.id(entity.m_21205_()).m_135815_()
                    .endsWith("/knife")) {
                KnifeNeutralArm.apply(model.f_102811_, false);
                KnifeNeutralArm.apply(model.f_102812_, true);
                model.f_103375_.m_104315_(model.f_102811_);
                model.f_103374_.m_104315_(model.f_102812_);
            }
            return;
        }
        // Only players whose main arm is RIGHT are posed, and the other two entity checks also
        // skip.
        if (!(entity instanceof AbstractClientPlayer) || entity.m_5737_() != HumanoidArm.RIGHT
                || entity.m_6069_() || entity.m_6147_())
            return;

        var stack = entity.m_21205_();
        var weapon = IMeleeWeapon.of(stack);
        if (weapon == null)
            return;
        var id = weapon.getId(stack).toString();
        // Only weapons in these two id namespaces are posed.
        if (!id.startsWith("afterfall:melee/") && !id.startsWith("lrtactical:"))
            return;
        // One-handed styles keep the vanilla pose.
        var style = MeleeStyles.mapped(stack) ? MeleeStyles.id(stack).m_135815_()
                : MeleeStyles.category(id, false);
        if (style.contains("knife") || style.contains("dagger") || style.contains("karambit")
                || style.contains("fist"))
            return;

        var primary = model.f_102811_;
        var support = model.f_102812_;
        // Clamp the main arm's grip direction and write it back to the arm.
        var constrained = constrainGrip(new Quaternionf().rotationZYX(
                primary.f_104205_, primary.f_104204_, primary.f_104203_));
        // rotationZYX takes z, y, x in that order. The clamped result is written back as the same
        // three angles.
        var primaryEuler = constrained.getEulerAnglesZYX(new Vector3f());
        primary.f_104203_ = primaryEuler.x;
        primary.f_104204_ = primaryEuler.y;
        primary.f_104205_ = primaryEuler.z;
        model.f_103375_.m_104315_(primary);

        // Grip point of the main hand, relative to the support shoulder.
        var grip = constrained.transform(new Vector3f(-1, 9, 0));
        var primaryHand = grip.add(primary.f_104200_, primary.f_104201_, primary.f_104202_);
        var desired = new Vector3f(primaryHand).sub(
                support.f_104200_, support.f_104201_, support.f_104202_);
        // A hand closer than one unit to the support shoulder gives too short a vector to aim at,
        // so the pose is left alone.
        if (desired.lengthSquared() < 1.0F)
            return;

        // Shift the support arm toward the grip and aim it at the rest.
        var reach = supportAdjustment(desired);
        support.f_104200_ += reach.x;
        support.f_104201_ += reach.y;
        support.f_104202_ += reach.z;
        // The support arm aims along what remains after the shoulder shift.
        desired.sub(reach);
        // (1, 10, 0) is the support arm axis whose length supportAdjustment subtracts.
        var rotation = aim(new Vector3f(1, 10, 0), desired);
        var euler = rotation.getEulerAnglesZYX(new Vector3f());
        support.f_104203_ = euler.x;
        support.f_104204_ = euler.y;
        support.f_104205_ = euler.z;
        model.f_103374_.m_104315_(support);
    }
}
