/*
 * Scales healing amounts and beneficial effect durations while a player uses a food or medical
 * item on the server. with records a thread-local frame for the user, runs the operation and
 * restores any outer frame. healing and effect, called during that operation, apply the player's
 * stat factors only when the entity is the recorded player.
 */
package com.ixrefen.compat.progression.effects;

import com.ixrefen.compat.progression.StatsEffects;

import java.util.function.Supplier;

import me.xjqsh.lrtactical.item.ConsumableItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class MedicalContext {
    private record Frame(Player player, boolean bandage, boolean medical, boolean food) {}
    private static final ThreadLocal<Frame> ACTIVE = new ThreadLocal<>();

    private MedicalContext() {
    }


    public static boolean medicalUse(String id, boolean instantConsumable) {
        return MedicalItems.contains(id) || instantConsumable;
    }

    public static <T> T with(LivingEntity entity, ItemStack stack, Supplier<T> operation) {
        Frame previous = ACTIVE.get();
        // Non-players, client-side levels and items that are neither food nor medical clear the
        // frame. An outer frame therefore has no effect inside this operation.
        if (!(entity instanceof Player player) || player.m_9236_().f_46443_) {
            ACTIVE.remove();
        } else {
            boolean food = stack.getFoodProperties(entity) != null;
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            boolean medical = medicalUse(itemId == null ? "" : itemId.toString(),
                    stack.m_41720_() instanceof ConsumableItem);
            if (!food && !medical) {
                ACTIVE.remove();
            } else {
                ACTIVE.set(new Frame(player, StatsEffects.bandage(stack), medical, food));
            }
        }
        try {
            return operation.get();
        } finally {
            if (previous == null) {
                ACTIVE.remove();
            } else {
                ACTIVE.set(previous);
            }
        }
    }

    /**
     * True only for the exact entity recorded in the current frame.
     */
    public static boolean active(LivingEntity entity) {
        Frame frame = ACTIVE.get();
        return frame != null && frame.player == entity;
    }

    private static double benefit(Frame frame, boolean duration) {
        return duration ? StatsEffects.medicalDurationFactor(frame.player) : StatsEffects.medicalHealingFactor(frame.player);
    }

    public static float healing(LivingEntity entity, float amount) {
        Frame frame = ACTIVE.get();
        // Zero, negative and non-finite amounts pass through unscaled.
        return frame == null || frame.player != entity || amount <= 0 || !Float.isFinite(amount)
                ? amount : (float) (amount * benefit(frame, false));
    }

    public static MobEffectInstance effect(LivingEntity entity, MobEffectInstance instance) {
        Frame frame = ACTIVE.get();
        return frame == null || frame.player != entity ? instance
                : beneficial(instance, benefit(frame, true));
    }

    public static MobEffectInstance beneficial(MobEffectInstance instance, double factor) {
        // Only beneficial effects with a positive duration are candidates; null and every other
        // instance come back as is.
        if (instance == null || instance.m_19544_().m_19483_() != MobEffectCategory.BENEFICIAL
                || instance.m_19557_() <= 0 || instance.m_19544_().m_8093_()) {
            return instance;
        }
        // Example: a duration of 600 with factor 1.5 becomes 900. The other constructor arguments
        // are copied from the original, so only the duration changes.
        int duration = EffectMath.duration(instance.m_19557_(), factor);
        return new MobEffectInstance(instance.m_19544_(), duration, instance.m_19564_(),
                instance.m_19571_(), instance.m_19572_(), instance.m_19575_());
    }
}
