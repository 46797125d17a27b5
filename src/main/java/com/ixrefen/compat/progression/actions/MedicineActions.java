/*
 * Tracks server players' uses of medical items, beneficial food, healing consumables and first-aid
 * healers, and awards medicine and endurance stats for them. Start, stop and finish item-use
 * events store a Use snapshot per player in USE. The public begin/end and regeneration hooks feed
 * the same path into complete(). complete() awards medicine, then opens or refreshes a per-player
 * Treatment. sample() and the regeneration hooks read that Treatment to credit later health gains
 * as endurance. All state sits in static per-player maps that logout() and clear() empty.
 */
package com.ixrefen.compat.progression.actions;

import com.ixrefen.compat.progression.ProfessionAbilities;
import com.ixrefen.compat.progression.Stat;
import com.ixrefen.compat.progression.StatsService;
import com.ixrefen.compat.progression.effects.MedicalItems;

import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.damagesystem.AbstractPartHealer;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import me.xjqsh.lrtactical.item.ConsumableItem;
import me.xjqsh.lrtactical.item.consumable.ConsumableData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class MedicineActions {
    /**
     * Snapshot taken when a use starts: the item, the hand, the start tick, health values, scores
     * of beneficial effects, the item identity, and whether it counted as medical or as beneficial
     * food.
     */
    private record Use(ItemStack stack, InteractionHand hand, long started, double[] health, Map<MobEffect, Integer> effects, String identity, boolean medical, boolean food) {}
    private record FirstAidUse(ItemStack main, ItemStack off, AbstractPartHealer[] healers) {}
    /**
     * previous is the health baseline that the next credit is measured from, and restored is the
     * running health total credited so far. The two 8-slot arrays, indexed by body-part ordinal,
     * hold tracked healers and their last seen heal counts.
     */
    private static class Treatment {
        double[] previous; long expires; int effectTicks; double restored;
        final AbstractPartHealer[] healers = new AbstractPartHealer[8];
        final int[] healsDone = new int[8];
        Treatment(double[] previous, long expires, int effectTicks) {
            this.previous = previous;
            this.expires = expires;
            this.effectTicks = effectTicks;
        }
    }
    private static final Map<UUID, Use> USE = ActionSupport.boundedMap(1024);
    private static final Map<UUID, Use> CONSUMABLE = ActionSupport.boundedMap(1024);
    private static final Map<UUID, FirstAidUse> FIRST_AID = ActionSupport.boundedMap(1024);
    private static final Map<UUID, Treatment> TREATMENT = ActionSupport.boundedMap(1024);
    /**
     * serial counts completions within one tick so their award keys differ. Two completions at
     * tick 500 give keys ending ":500:0" and ":500:1".
     */
    private static class CompletionClock { long tick = -1L; int serial; }
    private record Healing(double[] before, boolean medical) {}
    private static final Map<UUID, CompletionClock> COMPLETIONS = ActionSupport.boundedMap(1024);
    /**
     * Health snapshot held between beforeRegeneration and afterRegeneration.
     */
    private static final Map<UUID, double[]> REGEN = ActionSupport.boundedMap(1024);

    private MedicineActions() {}

    public static boolean medicalItem(String idText) {
        return MedicalItems.contains(idText);
    }

    public static boolean beneficialFood(FoodProperties foodProperties) {
        // Null properties give false; otherwise at least one listed effect needs a chance above
        // zero and the beneficial category.
        return foodProperties != null && foodProperties.m_38749_().stream()
                .anyMatch(effect -> effect.getSecond() > 0.0f
                        && effect.getFirst() != null
                        && effect.getFirst().m_19544_().m_19483_() == MobEffectCategory.BENEFICIAL);
    }

    /**
     * Only beneficial effects are recorded, keyed by effect and scored with effectScore, so
     * benefitChanged can compare against them.
     */
    private static Map<MobEffect, Integer> effects(ServerPlayer player) {
        Map<MobEffect, Integer> result = new HashMap<>();
        for (MobEffectInstance effect : player.m_21220_()) {
            if (effect.m_19544_().m_19483_() == MobEffectCategory.BENEFICIAL) result.put(effect.m_19544_(), effectScore(effect));
        }
        return result;
    }
    // Amplifier dominates; remaining duration breaks ties.
    private static int effectScore(MobEffectInstance effect) {
        // For values 1 and 200 the score is 1,000,200. The second value is clamped to 0..999,999,
        // so it can never reach the next step of the first.
        return effect.m_19564_() * 1_000_000 + Math.min(999_999, Math.max(0, effect.m_19557_()));
    }
    /**
     * Returns true only when some beneficial effect now scores higher than before. An effect
     * missing from the snapshot counts as 0, and a weaker or shorter one does not count.
     */
    public static boolean benefitChanged(Map<MobEffect, Integer> before, Collection<MobEffectInstance> after) {
        for (MobEffectInstance effect : after) {
            if (effect.m_19544_().m_19483_() == MobEffectCategory.BENEFICIAL
                    && effectScore(effect) > before.getOrDefault(effect.m_19544_(), 0)) return true;
        }
        return false;
    }

    private static Use capture(ServerPlayer player, ItemStack stack, String identity, boolean medical, boolean food) {
        return new Use(stack.m_41777_(), player.m_7655_(), StatsService.now(player), NativeHealth.values(player), effects(player), identity, medical, food);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void start(LivingEntityUseItemEvent.Start event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Any older record is dropped first, so a cancelled, ineligible or non-medical start
        // leaves nothing behind.
        USE.remove(player.m_20148_());
        if (event.isCanceled() || !ActionSupport.eligible(player) || event.getItem().m_41619_()) return;
        String identity = ActionSupport.item(event.getItem());
        boolean medical = medicalItem(identity);
        boolean food = beneficialFood(event.getItem().getFoodProperties(player));
        if (!medical && !food) return;
        Use use = capture(player, event.getItem(), identity, medical, food);
        // Identity comparison against the off-hand stack; every other stack is treated as held in
        // the main hand.
        InteractionHand hand = event.getItem() == player.m_21120_(InteractionHand.OFF_HAND)
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        // The snapshot is rebuilt only to swap in the hand worked out above.
        USE.put(player.m_20148_(), new Use(use.stack, hand, use.started, use.health, use.effects, use.identity, use.medical, use.food));
    }

    @SubscribeEvent
    public static void stopped(LivingEntityUseItemEvent.Stop event) {
        if (event.getEntity() instanceof ServerPlayer player) USE.remove(player.m_20148_());
    }

    /**
     * Runs just before a use finishes. It credits recovery made during the use to an open
     * treatment, then moves the stored health and effect baseline to the current state. It does
     * this only while the player still uses a matching stack.
     */
    public static void beforeFinish(ServerPlayer player) {
        Use use = USE.get(player.m_20148_());
        if (use == null || !ActionSupport.eligible(player) || !ItemStack.m_150942_(use.stack, player.m_21211_())) return;
        sample(player);
        USE.put(player.m_20148_(), new Use(use.stack, use.hand, use.started, NativeHealth.values(player), effects(player), use.identity, use.medical, use.food));
    }

    /**
     * True when the item changed, when the first stack value dropped, or when the second rose.
     * consumed checks only the first.
     */
    private static boolean spent(ItemStack before, ItemStack after) {
        return before.m_41720_() != after.m_41720_()
                || after.m_41613_() < before.m_41613_()
                || after.m_41773_() > before.m_41773_();
    }

    static boolean consumed(ItemStack before, ItemStack after) {
        return after.m_41613_() < before.m_41613_();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void finish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Use use = USE.remove(player.m_20148_());
        // A use is rejected if its start tick lies ahead of now, if it ran over 24,000 ticks, if
        // the hand changed, if the stack no longer matches, or if nothing was spent.
        if (use == null || !ActionSupport.eligible(player)
                || StatsService.now(player) < use.started
                || StatsService.now(player) - use.started > 24_000L
                || player.m_7655_() != use.hand
                || !ItemStack.m_41728_(use.stack, event.getItem())
                || !spent(event.getItem(), event.getResultStack())) return;
        // A medical item always completes; food completes only when a beneficial effect improved.
        if (use.medical || (use.food && benefitChanged(use.effects, player.m_21220_()))) {
            complete(player, use, consumed(event.getItem(), event.getResultStack()));
        }
    }

    private static void complete(ServerPlayer player, Use use, boolean consumed) {
        long tick = StatsService.now(player);
        // The clock resets its serial on a new tick and increments it on a repeat tick.
        CompletionClock clock = COMPLETIONS.computeIfAbsent(player.m_20148_(), ignored -> new CompletionClock());
        if (clock.tick != tick) {
            clock.tick = tick;
            clock.serial = 0;
        } else clock.serial++;
        // Medical uses earn 4 points and food earns 2, under a key built from identity, tick and
        // serial.
        StatsService.award(player, Stat.MEDICINE, use.medical ? 4L : 2L,
                "medicine:" + use.identity + ":" + tick + ":" + clock.serial);
        if (use.medical) ProfessionAbilities.completedMedical(player, use.stack,
                ActionSupport.bandage(use.stack) || "firstaid:bandage".equals(use.identity), consumed);
        // An existing treatment is reused, so its restored total keeps adding up across uses. A
        // new one starts from the use's health and expires 24,000 ticks later.
        Treatment treatment = TREATMENT.computeIfAbsent(player.m_20148_(),
                ignored -> new Treatment(use.health, tick + 24_000L, 0));
        creditRecovery(player, treatment, use.health, NativeHealth.values(player));
        MobEffectInstance regeneration = player.m_21124_(MobEffects.f_19605_);
        // If a medical use raised regeneration, the treatment follows that effect. Regeneration of
        // 600 ticks at tick 1,000 sets expiry to 1,600 and effectTicks to 600. Otherwise
        // effectTicks is 0, which turns the regeneration hooks off.
        if (use.medical && regeneration != null
                && effectScore(regeneration) > use.effects.getOrDefault(MobEffects.f_19605_, 0)) {
            treatment.expires = tick + Math.min(24_000, regeneration.m_19557_());
            treatment.effectTicks = regeneration.m_19557_();
        } else {
            treatment.expires = tick + 24_000L;
            treatment.effectTicks = 0;
        }
        // The baseline moves to now so the next credit does not count this gain again.
        treatment.previous = NativeHealth.values(player);
    }

    private static void creditRecovery(ServerPlayer player, Treatment treatment, double[] before, double[] after) {
        double healed = EnduranceActions.recovered(player, before, after, true);
        double previous = treatment.restored;
        treatment.restored += healed;
        // One endurance point is given per whole 2 health across the treatment, capped at 3 per
        // call. With restored at 1.5 and 3.2 healed, the total becomes 4.7, and (int)2.35 minus
        // (int)0.75 gives 2 awards.
        int awards = Math.min(3, (int) (treatment.restored / 2.0) - (int) (previous / 2.0));
        if (awards > 0) StatsService.award(player, Stat.ENDURANCE, awards,
                ActionPolicy.bucket("treatment", "hostile", StatsService.now(player), 40L));
    }

    public static void consumableBegin(LivingEntity entity, ItemStack stack) {
        if (!(entity instanceof ServerPlayer player) || !ActionSupport.eligible(player)
                || !(stack.m_41720_() instanceof ConsumableItem item)) return;
        // Cleared before the data check, so an unhelpful consumable leaves no stale record.
        CONSUMABLE.remove(player.m_20148_());
        item.getConsumableIndex(stack).ifPresent(index -> {
            ConsumableData data = index.getData();
            // Helpful means it heals, removes effects, or grants at least one beneficial effect.
            boolean helpful = data.getHeal() > 0.0f || !data.getRemoveEffects().isEmpty()
                    || data.getEffects().stream().anyMatch(effect -> {
                        MobEffectInstance instance = effect.createInstance();
                        return instance != null && instance.m_19544_().m_19483_() == MobEffectCategory.BENEFICIAL;
                    });
            if (!helpful) return;
            // Sampling first closes out recovery owed to an earlier treatment before the new
            // baseline is captured.
            sample(player);
            CONSUMABLE.put(player.m_20148_(), capture(player, stack, "lr:" + index.getId(), true, false));
        });
    }

    public static void consumableEnd(LivingEntity entity, ItemStack stack) {
        if (!(entity instanceof ServerPlayer player)) return;
        Use use = CONSUMABLE.remove(player.m_20148_());
        if (use == null || !ActionSupport.eligible(player) || !spent(use.stack, stack)) return;
        // Any item-use record is dropped too, so a later finish event finds nothing to complete
        // again.
        USE.remove(player.m_20148_());
        // Recovery already credited by samples during the use is measured from the last sample.
        Treatment treatment = TREATMENT.get(player.m_20148_());
        double[] health = treatment != null ? treatment.previous : use.health;
        complete(player, new Use(use.stack, use.hand, use.started, health, use.effects, use.identity, use.medical, use.food),
                consumed(use.stack, stack));
    }

    /**
     * Records the active healer of each body part and copies of both hand stacks. firstAidEnd can
     * then tell which healers are new and what was spent.
     */
    public static void firstAidBegin(ServerPlayer player) {
        FIRST_AID.remove(player.m_20148_());
        if (!ActionSupport.eligible(player)) return;
        sample(player);
        AbstractPlayerDamageModel model = NativeHealth.model(player);
        if (model == null) return;
        AbstractPartHealer[] healers = new AbstractPartHealer[8];
        Iterator<AbstractDamageablePart> parts = model.iterator();
        while (parts.hasNext()) {
            AbstractDamageablePart part = parts.next();
            healers[part.part.ordinal()] = part.activeHealer;
        }
        FIRST_AID.put(player.m_20148_(), new FirstAidUse(
                player.m_21120_(InteractionHand.MAIN_HAND).m_41777_(),
                player.m_21120_(InteractionHand.OFF_HAND).m_41777_(),
                healers));
    }

    public static void firstAidEnd(ServerPlayer player) {
        FirstAidUse use = FIRST_AID.remove(player.m_20148_());
        if (use == null || !ActionSupport.eligible(player)) return;
        AbstractPlayerDamageModel model = NativeHealth.model(player);
        if (model == null) return;
        boolean healed = false;
        Iterator<AbstractDamageablePart> parts = model.iterator();
        while (parts.hasNext()) {
            AbstractDamageablePart part = parts.next();
            // A part counts as healed only if it now has a healer object different from the one
            // recorded at begin.
            if (part.activeHealer != null && part.activeHealer != use.healers[part.part.ordinal()]) {
                healed = true;
            }
        }
        if (!healed) return;
        // The first hand holding a spent medical item completes the use, and the return below
        // stops a second completion.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack before = hand == InteractionHand.MAIN_HAND ? use.main : use.off;
            String identity = ActionSupport.item(before);
            if (!medicalItem(identity) || !spent(before, player.m_21120_(hand))) continue;
            complete(player, capture(player, before, identity, true, false),
                    consumed(before, player.m_21120_(hand)));
            // complete() has just created or refreshed the treatment. The new healers and their
            // current heal counts are stored so sample() credits only later heals.
            Treatment treatment = TREATMENT.get(player.m_20148_());
            Iterator<AbstractDamageablePart> current = model.iterator();
            while (current.hasNext()) {
                AbstractDamageablePart part = current.next();
                int index = part.part.ordinal();
                if (part.activeHealer != null && part.activeHealer != use.healers[index]) {
                    treatment.healers[index] = part.activeHealer;
                    treatment.healsDone[index] = part.activeHealer.getHealsDone();
                }
            }
            return;
        }
    }

    public static void beforeRegeneration(ServerPlayer player) {
        sample(player);
        Treatment treatment = TREATMENT.get(player.m_20148_());
        MobEffectInstance regeneration = player.m_21124_(MobEffects.f_19605_);
        long tick = StatsService.now(player);
        // Requires an open, unexpired treatment that follows regeneration. Regeneration lasting
        // longer than the tracked effectTicks is not followed.
        if (treatment == null || !ActionSupport.eligible(player) || tick > treatment.expires
                || treatment.effectTicks <= 0 || regeneration == null
                || regeneration.m_19557_() > treatment.effectTicks) return;
        REGEN.put(player.m_20148_(), NativeHealth.values(player));
    }

    public static void afterRegeneration(ServerPlayer player) {
        double[] before = REGEN.remove(player.m_20148_());
        Treatment treatment = TREATMENT.get(player.m_20148_());
        if (before == null || treatment == null) return;
        double[] after = NativeHealth.values(player);
        // Only the gain between the two regeneration hooks is credited, and then the baseline
        // moves past it.
        creditRecovery(player, treatment, before, after);
        treatment.previous = after;
    }

    public static void sample(ServerPlayer player) {
        Treatment treatment = TREATMENT.get(player.m_20148_());
        double[] current = NativeHealth.values(player);
        // With no treatment the current health is still reported, with equal before and after
        // values and the flag false.
        if (treatment == null) { EnduranceActions.recovered(player, current, current, false); return; }
        if (!ActionSupport.eligible(player) || StatsService.now(player) > treatment.expires
                || player.m_5803_()) {
            TREATMENT.remove(player.m_20148_());
            return;
        }
        AbstractPlayerDamageModel model = NativeHealth.model(player);
        // target starts at the baseline and grows only by gains the tracked healers explain.
        double[] target = treatment.previous.clone();
        if (model != null) {
            Iterator<AbstractDamageablePart> parts = model.iterator();
            while (parts.hasNext()) {
                AbstractDamageablePart part = parts.next();
                int index = part.part.ordinal();
                AbstractPartHealer healer = treatment.healers[index];
                if (healer == null) continue;
                int done = healer.getHealsDone();
                int delta = Math.max(0, done - treatment.healsDone[index]);
                // A healer still counts if it is still active on its part, or if it finished and
                // the part has no healer now.
                boolean living = part.activeHealer == healer
                        || (part.activeHealer == null && healer.hasFinished());
                if (living && delta > 0) {
                    // Each part gains at most its new heal count and never more than it really
                    // rose. With baseline 4, current 7 and 2 new heals, target becomes 6.
                    target[index] += Math.min(
                            Math.max(0.0, current[index] - target[index]), delta);
                }
                treatment.healsDone[index] = done;
                if (part.activeHealer != healer) {
                    // A part whose healer changed stops being tracked after this sample.
                    treatment.healers[index] = null;
                }
            }
        }
        // Treatment credit covers only healer-explained gains; the rest, from target to current,
        // is reported with the flag false.
        creditRecovery(player, treatment, treatment.previous, target);
        EnduranceActions.recovered(player, target, current, false);
        treatment.previous = current;
        MobEffectInstance regeneration = player.m_21124_(MobEffects.f_19605_);
        // effectTicks follows the regeneration as it runs down and ignores a longer one.
        if (regeneration != null && regeneration.m_19557_() <= treatment.effectTicks) {
            treatment.effectTicks = regeneration.m_19557_();
        }
    }

    /**
     * Drops every per-player record for the given id.
     */
    public static void logout(UUID playerId) {
        USE.remove(playerId); CONSUMABLE.remove(playerId); FIRST_AID.remove(playerId);
        TREATMENT.remove(playerId); REGEN.remove(playerId); COMPLETIONS.remove(playerId);
    }
    /**
     * Empties all six maps at once.
     */
    public static void clear() {
        USE.clear(); CONSUMABLE.clear(); FIRST_AID.clear();
        TREATMENT.clear(); REGEN.clear(); COMPLETIONS.clear();
    }
}
