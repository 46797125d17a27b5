/*
 * Turns damage that players take into endurance progress. The damage handlers run at lowest
 * priority and only queue proposed injuries. At the end of each server tick, every proposal is
 * checked against the health actually left and the per-part wound budget in persistent data is
 * updated. A qualifying loss schedules a survival award due 100 ticks later, paid only if the
 * player is still eligible then. recovered lets other code take treated healing out of the same
 * budget.
 */
package com.ixrefen.compat.progression.actions;

import com.ixrefen.compat.progression.Stat;
import com.ixrefen.compat.progression.StatsService;

import ichttt.mods.firstaid.api.event.FirstAidLivingDamageEvent;

import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class EnduranceActions {
    /**
     * Key of the persistent-data compound that holds, under "p" plus a health-part index, the
     * wound amount still open for that part.
     */
    static final String BUDGET = "af_stats_hostile_wounds_v1";
    /**
     * Injury proposals collected during the current tick, keyed by player UUID; emptied at every
     * tick end after confirmation.
     */
    private static final Map<UUID, java.util.List<Injury>> INJURIES = ActionSupport.boundedMap(1024);
    /**
     * Pending survival awards per player, held until their due tick.
     */
    private static final Map<UUID, java.util.List<Survival>> SURVIVAL = ActionSupport.boundedMap(1024);
    private EnduranceActions() {}

    /**
     * Creates the budget compound on first use, so later reads and writes by confirm and recovered
     * all go to one shared tag.
     */
    static CompoundTag wounds(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(BUDGET)) data.m_128365_(BUDGET, new CompoundTag());
        return data.m_128469_(BUDGET);
    }

    @SubscribeEvent
    public static void cloned(PlayerEvent.Clone event) {
        // Drops queued injuries and pending awards for this UUID, so nothing queued for the old
        // entity is confirmed or paid. The budget is copied only when the clone is not caused by
        // death, so dying resets it.
        logout(event.getEntity().m_20148_());
        if (!event.isWasDeath()) {
            CompoundTag old = event.getOriginal().getPersistentData();
            if (old.m_128441_(BUDGET)) event.getEntity().getPersistentData()
                    .m_128365_(BUDGET, old.m_128469_(BUDGET).m_6426_());
        }
    }

    /**
     * Hostile only when the source has a living attacker that ActionSupport.hostile accepts for
     * this player; a source with no such attacker is never hostile.
     */
    private static boolean hostile(ServerPlayer player, DamageSource source) {
        return source.m_7639_() instanceof LivingEntity attacker && ActionSupport.hostile(attacker, player);
    }

    private static void queue(Injury injury) {
        java.util.List<Injury> rows =
                INJURIES.computeIfAbsent(injury.player.m_20148_(), ignored -> new java.util.ArrayList<>());
        // At most 16 proposals per player per tick; further hits in the same tick are dropped.
        if (rows.size() < 16) rows.add(injury);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void limbDamage(FirstAidLivingDamageEvent event) {
        // Lowest priority lets earlier handlers cancel or change the damage first; before and
        // after are the per-part health values the event reports.
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player) || !ActionSupport.eligible(player)) return;
        queue(new Injury(player, event.getSource(), NativeHealth.values(event.getBeforeDamage()),
                NativeHealth.values(event.getAfterDamage()),
                StatsService.now(player), event));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void vanillaDamage(LivingDamageEvent event) {
        // Skipped when NativeHealth.model is present, because limbDamage covers that case. The
        // single after value is floored at zero, so health 3 and amount 5 give after 0.
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player) || !ActionSupport.eligible(player)
                || NativeHealth.model(player) != null
                || !Float.isFinite(event.getAmount()) || event.getAmount() <= 0F) return;
        double before = player.m_21223_();
        queue(new Injury(player, event.getSource(), new double[]{before}, new double[]{Math.max(0.0, before - event.getAmount())},
                StatsService.now(player), event));
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, after the tick's damage has been applied.
        if (event.phase != TickEvent.Phase.END) return;
        for (java.util.List<Injury> proposals : INJURIES.values()) {
            for (Injury proposal : proposals) confirm(proposal);
        }
        // Proposals that confirm rejects are cleared here too, so no proposal carries into another
        // tick.
        INJURIES.clear();
        // A row is dropped unpaid when its player becomes ineligible or passes the m_5803_ check.
        // A row pays only within 40 ticks after it is due: an injury at tick 1000 is due at 1100
        // and pays from tick 1100 to 1140; seen later, it is removed unpaid.
        for (var rows : SURVIVAL.values()) rows.removeIf(row -> {
            long tick = StatsService.now(row.player);
            if (!ActionSupport.eligible(row.player) || row.player.m_5803_()) return true;
            if (tick < row.due) return false;
            if (tick - row.due <= 40L) StatsService.award(row.player, Stat.ENDURANCE, row.xp, row.key);
            return true;
        });
        SURVIVAL.values().removeIf(java.util.List::isEmpty);
    }

    private static void confirm(Injury proposal) {
        ServerPlayer player = proposal.player;
        // The tick comparison rejects a proposal whose player clock has moved since it was queued.
        if (proposal.event.isCanceled() || !ActionSupport.eligible(player) || StatsService.now(player) != proposal.tick) return;
        double[] after = NativeHealth.values(player);
        // If the number of health parts changed, the values can't be matched, so the proposal is
        // dropped.
        if (after.length != proposal.before.length) return;
        double[] finalHealth = proposal.before.clone();
        for (int i = 0; i < finalHealth.length; i++) {
            // Only damage that was both requested and actually applied counts.
            double requested = Math.max(0.0, proposal.before[i] - proposal.after[i]);
            // Example: before 10, proposed after 6 and current value 7 give requested 4, actual 3
            // and final 7; if health rose instead, actual is 0 and nothing counts.
            double actual = Math.max(0.0, proposal.before[i] - after[i]);
            finalHealth[i] = proposal.before[i] - Math.min(requested, actual);
        }
        double loss = ActionPolicy.healthLoss(proposal.before, finalHealth);
        boolean hostile = hostile(player, proposal.source);
        boolean survival = hostile && ActionPolicy.survivalCause(proposal.source.m_19385_(), true, true);
        CompoundTag budget = wounds(player);
        double[] maxima = NativeHealth.maxima(player);
        if (hostile && loss > 0.0) {
            com.ixrefen.compat.progression.ProfessionAbilities.hostileWound(player);
        }
        for (int i = 0; i < finalHealth.length; i++) {
            String key = "p" + i;
            double added = Math.max(0.0, proposal.before[i] - finalHealth[i]);
            double old = budget.m_128459_(key);
            // Damage that is not a survival cause resets the part's budget to zero. Otherwise the
            // loss accumulates, capped at the health still missing from that part's maximum, so
            // healing with no new damage shrinks it. Example: old 2, added 3, maximum 20 and
            // current 16 give min(5, 4) = 4.
            budget.m_128347_(key, added > 0 && !survival ? 0.0
                    : Math.min(Math.max(0.0, old + added), Math.max(0.0, maxima[i] - after[i])));
        }
        // Survival needs a loss of at least 1 and a cause that ActionPolicy.survivalCause accepts;
        // damage that is not hostile needs a loss of at least 4.
        if (loss < 1.0 || !ActionPolicy.survivalCause(proposal.source.m_19385_(), hostile,
                proposal.source.m_7639_() != null) || (!hostile && loss < 4.0)) return;
        // Hostile awards are grouped by attacker UUID and other awards by dimension and the
        // ActionPolicy.cell values of x and z. The bucket window is 200 ticks for hostile damage
        // and 1200 otherwise, so repeats in one window share a key.
        String origin = hostile ? proposal.source.m_7639_().m_20148_().toString()
                : ActionSupport.dimension(player) + ":"
                + ActionPolicy.cell(player.m_20183_().m_123341_(), 8) + ":"
                + ActionPolicy.cell(player.m_20183_().m_123343_(), 8);
        String key = ActionPolicy.bucket("survive",
                proposal.source.m_19385_() + ":" + origin, proposal.tick, hostile ? 200L : 1200L);
        var rows = SURVIVAL.computeIfAbsent(player.m_20148_(), ignored -> new java.util.ArrayList<>());
        // Up to 32 pending awards per player; XP is capped at 8.
        if (rows.size() < 32) rows.add(new Survival(player, Math.min(8, ActionPolicy.damageXp(loss)),
                proposal.tick + 100L, key));
    }

    /**
     * Lowers each part's budget by what ActionPolicy.treated takes from the before-to-after
     * change, keeping it at least 0 and at most the health still missing. Returns the summed
     * amount only when treatment is true. Null or mismatched arrays return 0 and leave the budget
     * untouched.
     */
    static double recovered(ServerPlayer player, double[] before, double[] after, boolean treatment) {
        if (before == null || after == null || before.length != after.length) return 0.0;
        CompoundTag budget = wounds(player);
        double hostileRecovered = 0.0;
        double[] maxima = NativeHealth.maxima(player);
        for (int i = 0; i < before.length; i++) {
            String key = "p" + i;
            double old = Math.max(0.0, budget.m_128459_(key));
            double treated = ActionPolicy.treated(before[i], after[i], old);
            if (treatment) hostileRecovered += treated;
            budget.m_128347_(key, Math.max(0.0, Math.min(old - treated, maxima[i] - after[i])));
        }
        return hostileRecovered;
    }

    /**
     * Only the transient queues are dropped; the wound budget stays in persistent data.
     */
    public static void logout(UUID id) {
        INJURIES.remove(id);
        SURVIVAL.remove(id);
    }

    public static void clear() {
        INJURIES.clear();
        SURVIVAL.clear();
    }

    private record Injury(ServerPlayer player, DamageSource source, double[] before, double[] after,
            long tick, net.minecraftforge.eventbus.api.Event event) {}

    private record Survival(ServerPlayer player, int xp, long due, String key) {}
}
